/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search.poi), which no registry serves: no detail search is made here. */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
