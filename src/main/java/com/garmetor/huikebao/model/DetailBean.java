/*
 * Pairs an int success code with a list of DetailInfoBean rows, read through getters.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailBean implements Serializable {
	private int success;
	private ArrayList<DetailInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<DetailInfoBean> getData() {
		return data;
	}
}
