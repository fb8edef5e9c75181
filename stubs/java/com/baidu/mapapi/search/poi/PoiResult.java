/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search.poi), which no registry serves: one page of places found. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
    }

    /** The places of the page, or null when none was found. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
