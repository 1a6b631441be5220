/*
 * One line of a shopping cart: the goods' exchange id, name, image, count, current and original
 * price, box price, an id and its store, all strings with getters and setters so a cart line can
 * be built or edited in place.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class ShopCarBean implements Serializable {
	private String exchange_id;
	/**
	 * The count is text, so changing a quantity means parsing, adjusting and writing it back with
	 * setCount, e.g. "2" becomes "3".
	 */
	private String count;
	private String goodsname;
	private String readyMoney;
	private String goodsImg;
	/**
	 * Capitalised ID is a field separate from exchange_id and store_id; getID and setID reach it.
	 */
	private String ID;
	private String store_id;
	private String originalPrice;
	private String boxprice;

	public String getExchange_id() {
		return exchange_id;
	}

	public String getCount() {
		return count;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getReadyMoney() {
		return readyMoney;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setReadyMoney(String readyMoney) {
		this.readyMoney = readyMoney;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setExchange_id(String exchange_id) {
		this.exchange_id = exchange_id;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setBoxprice(String boxprice) {
		this.boxprice = boxprice;
	}

	public String getBoxprice() {
		return boxprice;
	}
}
