// Stand-in for Baidu's search SDK (not served): a result the app never asks for.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
