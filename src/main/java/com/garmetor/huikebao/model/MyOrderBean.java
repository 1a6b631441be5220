/*
 * Pairs an int success code and a msg text with a list of MyOrderInfoBean rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderBean implements Serializable {
	private int success;
	private ArrayList<MyOrderInfoBean> data;
	private String msg;

	public int getSuccess() {
		return success;
	}

	public ArrayList<MyOrderInfoBean> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}
}
