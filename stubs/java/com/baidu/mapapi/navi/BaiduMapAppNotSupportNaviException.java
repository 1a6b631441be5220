// Stand-in for Baidu's map app's navigation (not served; a map, location or search service): the map app is missing.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
}
