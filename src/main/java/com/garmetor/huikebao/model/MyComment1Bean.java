/*
 * Pairs an int success code with a list of MyComment1InfoBean rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyComment1Bean implements Serializable {
	private int success;
	private ArrayList<MyComment1InfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<MyComment1InfoBean> getData() {
		return data;
	}
}
