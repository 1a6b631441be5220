// Stand-in for Baidu's map app's navigation (not served): where a route goes.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
	LatLng startPoint;
	LatLng endPoint;

	public NaviParaOption startPoint(LatLng point) {
		startPoint = point;
		return this;
	}

	public NaviParaOption startName(String name) {
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		endPoint = point;
		return this;
	}

	public NaviParaOption endName(String name) {
		return this;
	}
}
