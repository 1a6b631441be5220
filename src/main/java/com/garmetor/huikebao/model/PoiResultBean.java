/*
 * A place result with public fields that callers may read or write directly; only name, address,
 * latitude and longitude also have getters, and the double coordinates default to 0.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class PoiResultBean implements Serializable {
	public String name;
	public String address;
	public String uid;
	public String city;
	public String phoneNum;
	public String postCode;
	public double latitude;
	public double longitude;
	public boolean hasCaterDetails;
	public boolean isPano;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
