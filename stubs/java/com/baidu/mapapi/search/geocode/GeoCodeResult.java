// Stand-in for Baidu's search SDK (not served): a geocode's result (the app asks none).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
