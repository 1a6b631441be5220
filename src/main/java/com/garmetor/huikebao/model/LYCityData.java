/*
 * The root of the region tree: a list of LYProvince entries.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LYCityData implements Serializable {
	private ArrayList<LYProvince> provinceList;

	public ArrayList<LYProvince> getProvinceList() {
		return provinceList;
	}
}
