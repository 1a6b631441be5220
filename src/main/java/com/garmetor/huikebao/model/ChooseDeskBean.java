/*
 * Pairs an int success code with a list of name/id rows, exposed through getters only.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseDeskBean implements Serializable {
	private int success;
	private ArrayList<ChooseDeskInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<ChooseDeskInfoBean> getData() {
		return data;
	}
}
