/*
 * Holds a freight string and an exchange_list of ToGoodesBean entries, read through getters only.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlineMallGoodsListBean implements Serializable {
	private String freight;
	private ArrayList<ToGoodesBean> exchange_list;

	public String getFreight() {
		return freight;
	}

	public ArrayList<ToGoodesBean> getExchange_list() {
		return exchange_list;
	}
}
