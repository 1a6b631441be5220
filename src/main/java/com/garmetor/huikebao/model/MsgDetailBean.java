/*
 * Pairs an int success code with a list of MsgDetailInfoBean rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgDetailBean implements Serializable {
	private int success;
	private ArrayList<MsgDetailInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<MsgDetailInfoBean> getData() {
		return data;
	}
}
