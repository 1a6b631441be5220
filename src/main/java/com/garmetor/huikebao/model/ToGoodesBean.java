/*
 * One goods item for sale: an address, image, name, sale count, price needed, original price, id
 * and number left, all strings with getters only.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class ToGoodesBean implements Serializable {
	private String url;
	private String goods_img;
	private String goods_name;
	private String saleCount;
	private String need_money;
	private String original_price;
	private String id;
	/**
	 * Remaining stock is text, so a sold-out check must parse it or compare strings, and null
	 * means it was never filled.
	 */
	private String surplus_num;

	public String getUrl() {
		return url;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getSaleCount() {
		return saleCount;
	}

	public String getNeed_money() {
		return need_money;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public String getId() {
		return id;
	}

	public String getSurplus_num() {
		return surplus_num;
	}
}
