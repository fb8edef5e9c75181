/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search.poi), which no registry serves. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
