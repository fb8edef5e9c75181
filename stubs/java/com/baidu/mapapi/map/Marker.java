/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: a marker on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** A new picture, drawn from now on. */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.view.invalidate();
        }
    }
}
