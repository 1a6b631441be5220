// Stand-in for Baidu's map app's navigation (not served): the map app is not installed here, so it always says so.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException();
	}
}
