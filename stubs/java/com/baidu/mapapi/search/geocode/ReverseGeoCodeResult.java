// Stand-in for Baidu's search SDK (not served): the address of a point and the places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {
	public static class AddressComponent {
		public String province;
		public String city;
		public String district = "";
		public String street = "";
		public String countryName = "中国";
	}

	private final AddressComponent address = new AddressComponent();
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(List<PoiInfo> poiList) {
		this.poiList = poiList;
		address.province = poiList.get(0).province;
		address.city = poiList.get(0).city;
	}

	public AddressComponent getAddressDetail() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
