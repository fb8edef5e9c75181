/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: what is put on the map. */
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }
}
