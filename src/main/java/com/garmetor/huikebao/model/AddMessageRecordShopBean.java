/*
 * Pairs an int success code with a list of name/id shop rows; with no setters, its fields are only
 * filled from outside its own methods.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AddMessageRecordShopBean implements Serializable {
	private int success;
	private ArrayList<AddMessageRecordShopInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<AddMessageRecordShopInfoBean> getData() {
		return data;
	}
}
