/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: a marker on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public int getZIndex() {
        return zIndex;
    }
}
