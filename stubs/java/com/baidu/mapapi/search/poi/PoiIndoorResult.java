// Stand-in for Baidu's search SDK (not served; a map, location or search service): a result the app never asks for.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
