/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int width = 5;
    private int color = 0xFF000000;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    @Override
    Overlay create() {
        if (points == null || points.size() < 2) {
            // the SDK refuses a line of fewer than two points
            throw new IllegalArgumentException("points count can not less than 2");
        }
        return new Polyline(Collections.unmodifiableList(new ArrayList<>(points)), width, color);
    }
}
