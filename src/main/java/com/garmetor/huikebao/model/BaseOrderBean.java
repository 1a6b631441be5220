/*
 * Unlike most holders here, success is a string; it comes with a list of OrderInfoBean rows and a
 * msg text.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseOrderBean implements Serializable {
	private String success;
	private ArrayList<OrderInfoBean> data;
	private String msg;

	public String getSuccess() {
		return success;
	}

	public ArrayList<OrderInfoBean> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}
}
