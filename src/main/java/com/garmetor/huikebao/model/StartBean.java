/*
 * Wraps a start-up reply: a success code and a list of StartInfoBean entries, each an id, picture
 * and address.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StartBean implements Serializable {
	private int success;
	private ArrayList<StartInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<StartInfoBean> getData() {
		return data;
	}
}
