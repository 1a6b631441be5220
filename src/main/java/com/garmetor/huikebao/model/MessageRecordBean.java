/*
 * Pairs an int success code with a list of MessageRecordInfoBean rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageRecordBean implements Serializable {
	private int success;
	private ArrayList<MessageRecordInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<MessageRecordInfoBean> getData() {
		return data;
	}
}
