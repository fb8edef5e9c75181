/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: the map's gesture switches. */
package com.baidu.mapapi.map;

public final class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
