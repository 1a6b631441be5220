/*
 * Holds the cart's lines as a list of ShopCarBean.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ToShopCarListBean implements Serializable {
	private ArrayList<ShopCarBean> items_list;

	public ArrayList<ShopCarBean> getItems_list() {
		return items_list;
	}
}
