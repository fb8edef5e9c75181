/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search.core), which no registry serves: one place found. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String address;
    public LatLng location;
}
