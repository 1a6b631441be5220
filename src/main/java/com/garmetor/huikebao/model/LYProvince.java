/*
 * A province name with its LYCity list, between LYCityData and LYCity in the tree.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LYProvince implements Serializable {
	private String provinceName;
	private ArrayList<LYCity> citylist;

	public String getProvinceName() {
		return provinceName;
	}

	public ArrayList<LYCity> getCitylist() {
		return citylist;
	}
}
