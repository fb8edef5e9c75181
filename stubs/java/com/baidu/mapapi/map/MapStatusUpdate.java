/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: a change of the map status. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus status) {
        // the SDK's zoom levels run from 3 to 21
        float z = zoom == null ? status.zoom : Math.max(3f, Math.min(21f, zoom));
        return new MapStatus(target == null ? status.target : target, z);
    }
}
