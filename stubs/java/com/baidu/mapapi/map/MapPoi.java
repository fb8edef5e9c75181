/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: a named place tapped on the map. */
package com.baidu.mapapi.map;

public final class MapPoi {
}
