/*
 * A middle level of the region tree: a city name and its list of LYArea entries.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LYCity implements Serializable {
	private String cityName;
	private ArrayList<LYArea> arealist;

	public String getCityName() {
		return cityName;
	}

	public ArrayList<LYArea> getArealist() {
		return arealist;
	}
}
