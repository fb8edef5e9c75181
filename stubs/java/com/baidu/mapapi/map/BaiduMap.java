/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: the map of a
 * MapView. It keeps what the app puts on it (markers, lines, texts) and its status (target and
 * zoom), both readable back; a change of status is told to the status listener, and the view turns
 * taps and drags into the click and status listeners' calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    // the SDK opens on Beijing at zoom 12
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    OnMapStatusChangeListener statusListener;
    OnMapClickListener clickListener;
    OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.apply(status), true);
    }

    /** Sets the status; a whole move tells the listener its start and finish. */
    void moveTo(MapStatus next, boolean whole) {
        status = next;
        view.invalidate();
        if (statusListener != null) {
            if (whole) {
                statusListener.onMapStatusChangeStart(status);
            }
            statusListener.onMapStatusChange(status);
            if (whole) {
                statusListener.onMapStatusChangeFinish(status);
            }
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Takes every overlay off the map. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    /** What is on the map now, in the order it was put there. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }
}
