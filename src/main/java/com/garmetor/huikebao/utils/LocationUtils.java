package com.garmetor.huikebao.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * The last known position, kept from the location client that MainActivity runs; 0 until the
 * first fix.
 */
public class LocationUtils implements BDLocationListener {
	private static final LocationUtils instance = new LocationUtils();
	public double lat;
	public double lon;

	public static LocationUtils getInstance() {
		return instance;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
