/*
 * Holds the cities in letter groups, each group a TOCityListBean.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TOCityData implements Serializable {
	private ArrayList<TOCityListBean> city_list;

	public ArrayList<TOCityListBean> getCity_list() {
		return city_list;
	}
}
