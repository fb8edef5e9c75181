/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    @Override
    Overlay create() {
        if (position == null || icon == null) {
            // the SDK refuses a marker without a position or an icon
            throw new IllegalArgumentException("marker's position and icon can not be null");
        }
        return new Marker(position, icon);
    }
}
