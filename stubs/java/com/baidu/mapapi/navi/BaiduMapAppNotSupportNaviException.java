// Stand-in for Baidu's map app's navigation (not served): the map app is missing.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
}
