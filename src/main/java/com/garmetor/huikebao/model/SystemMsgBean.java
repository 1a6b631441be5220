/*
 * Wraps a system message reply: a success code and the list of SystemMsgInfoBean messages, null
 * when never filled.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemMsgBean implements Serializable {
	private int success;
	private ArrayList<SystemMsgInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<SystemMsgInfoBean> getData() {
		return data;
	}
}
