/*
 * One read-only row of seven string fields; cash, gift, balance and recordTime stay strings, so
 * any arithmetic or date handling falls to the code that reads them.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class DetailInfoBean implements Serializable {
	private String id;
	private String type;
	private String cash;
	private String gift;
	private String store;
	private String recordTime;
	private String balance;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCash() {
		return cash;
	}

	public String getGift() {
		return gift;
	}

	public String getStore() {
		return store;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public String getBalance() {
		return balance;
	}
}
