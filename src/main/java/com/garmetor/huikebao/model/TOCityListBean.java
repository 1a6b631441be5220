/*
 * One letter group of cities: the first letter and the TOCityBean cities under it, both read-only.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TOCityListBean implements Serializable {
	private String first_letter;
	private ArrayList<TOCityBean> cities;

	public String getFirst_letter() {
		return first_letter;
	}

	public ArrayList<TOCityBean> getCities() {
		return cities;
	}
}
