// Stand-in for Baidu's search SDK (not served): a place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String uid;
	public String address;
	public String province;
	public String city;
	public String phoneNum;
	public String postCode;
	public LatLng location;
	public boolean hasCaterDetails;
	public boolean isPano;
}
