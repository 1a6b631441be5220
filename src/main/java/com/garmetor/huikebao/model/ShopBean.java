/*
 * Wraps a store list reply: a success code, and data holding two page addresses (store details,
 * brand story) and the stores as ShopInfoDetailBean.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopBean implements Serializable {
	private ShopInfoBean data;
	/**
	 * Reads 0 when the field was never set.
	 */
	private int success;

	public ShopInfoBean getData() {
		return data;
	}

	public int getSuccess() {
		return success;
	}

	public static class ShopInfoBean implements Serializable {
		private String store_details_url;
		private String brand_story_url;
		private ArrayList<ShopInfoDetailBean> store_list;

		public String getStore_details_url() {
			return store_details_url;
		}

		public String getBrand_story_url() {
			return brand_story_url;
		}

		public ArrayList<ShopInfoDetailBean> getStore_list() {
			return store_list;
		}
	}
}
