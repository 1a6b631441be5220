/*
 * Pairs an int success code with a list of PromotionTiketInfoBean rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionTiketBean implements Serializable {
	private int success;
	private ArrayList<PromotionTiketInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<PromotionTiketInfoBean> getData() {
		return data;
	}
}
