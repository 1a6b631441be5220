/*
 * Pairs an int success code and a msg text with the list of LYAddress entries, read through
 * getters.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LYAddressListBean implements Serializable {
	private int success;
	private ArrayList<LYAddress> addressList;
	private String msg;

	public int getSuccess() {
		return success;
	}

	public ArrayList<LYAddress> getAddressList() {
		return addressList;
	}

	public String getMsg() {
		return msg;
	}
}
