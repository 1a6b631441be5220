/*
 * Pairs an int success code with a list of MsgDetail1InfoBean rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgDetail1Bean implements Serializable {
	private int success;
	private ArrayList<MsgDetail1InfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<MsgDetail1InfoBean> getData() {
		return data;
	}
}
