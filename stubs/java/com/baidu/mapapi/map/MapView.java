/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: the map view. No
 * map tiles: a plain view that draws what its BaiduMap holds (markers, lines, texts) in Web
 * Mercator around the status target, turns a tap into a marker click (else a map click) and a
 * drag into a move of the target. Like the SDK's view it holds a logo and zoom controls as
 * children.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEDEAE2);
        // The logo view gets no picture, so this corner stays empty, where the SDK's view shows
        // its logo.
        ImageView logo = new ImageView(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        ZoomControls zoom = new ZoomControls(context);
        zoom.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
            }
        });
        zoom.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
            }
        });
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub. In the SDK, onResume and onPause are called from the activity's own and
     * keep the map's rendering in step with the activity's lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * This only takes the overlays off, where the SDK's onDestroy also frees the map itself.
     */
    public void onDestroy() {
        map.clear();
    }

    /** Pixels of the whole world at the current zoom. */
    private double worldSize() {
        return 256 * Math.pow(2, map.getMapStatus().zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double phi = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * size;
    }

    /** Where a point is on the view. */
    PointF toScreen(LatLng point) {
        double size = worldSize();
        LatLng target = map.getMapStatus().target;
        return new PointF((float) (worldX(point.longitude, size) - worldX(target.longitude, size) + getWidth() / 2.0),
                (float) (worldY(point.latitude, size) - worldY(target.latitude, size) + getHeight() / 2.0));
    }

    /** The point at a place of the view. */
    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        LatLng target = map.getMapStatus().target;
        double wx = worldX(target.longitude, size) + x - getWidth() / 2.0;
        double wy = worldY(target.latitude, size) + y - getHeight() / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(latitude, wx / size * 360 - 180);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                Path path = new Path();
                List<LatLng> points = line.getPoints();
                for (int i = 0; i < points.size(); i++) {
                    PointF p = toScreen(points.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.getWidth());
                paint.setColor(line.getColor());
                canvas.drawPath(path, paint);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap icon = marker.getIcon().bitmap(getContext());
                PointF p = toScreen(marker.getPosition());
                if (icon != null) {
                    // anchored at the middle of its bottom edge
                    canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
                }
            } else if (overlay instanceof Text) {
                Text text = (Text) overlay;
                PointF p = toScreen(text.getPosition());
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(text.getFontSize());
                float width = paint.measureText(text.getText());
                canvas.save();
                canvas.rotate(-text.getRotate(), p.x, p.y);
                paint.setColor(text.getBgColor());
                canvas.drawRect(p.x - width / 2, p.y - text.getFontSize(), p.x + width / 2, p.y, paint);
                paint.setColor(text.getFontColor());
                canvas.drawText(text.getText(), p.x - width / 2, p.y - paint.descent(), paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                if (!dragging && map.statusListener != null) {
                    map.statusListener.onMapStatusChangeStart(map.getMapStatus());
                }
                dragging = true;
                LatLng target = fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy);
                downX = event.getX();
                downY = event.getY();
                map.moveTo(new MapStatus(target, map.getMapStatus().zoom), false);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (map.statusListener != null) {
                        map.statusListener.onMapStatusChangeFinish(map.getMapStatus());
                    }
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** A tap: the topmost marker under it is clicked, else the map at that point. */
    private void tap(float x, float y) {
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                Bitmap icon = marker.getIcon().bitmap(getContext());
                float half = icon == null ? 24 : Math.max(24, icon.getWidth() / 2f);
                float height = icon == null ? 48 : Math.max(48, icon.getHeight());
                PointF p = toScreen(marker.getPosition());
                if (Math.abs(x - p.x) <= half && y <= p.y + 8 && y >= p.y - height) {
                    if (map.markerListener != null && map.markerListener.onMarkerClick(marker)) {
                        return;
                    }
                    break;
                }
            }
        }
        // onMapPoiClick is never called, because no places are drawn to be tapped. The SDK calls
        // it when a place label on its map tiles is tapped.
        if (map.clickListener != null) {
            map.clickListener.onMapClick(fromScreen(x, y));
        }
    }
}
