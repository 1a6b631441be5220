/*
 * Wraps a stored-value card reply: a success code, a message, and data holding a recharge type and
 * the card options as SaveMoneyCardInfoDetailBean.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveMoneyCardBean implements Serializable {
	private SaveMoneyCardInfoBean data;
	/**
	 * An int, so it reads 0 when never set, while the object fields read null.
	 */
	private int success;
	private String msg;

	public SaveMoneyCardInfoBean getData() {
		return data;
	}

	public int getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public static class SaveMoneyCardInfoBean implements Serializable {
		private String recharge_type;
		private ArrayList<SaveMoneyCardInfoDetailBean> team;

		public String getRecharge_type() {
			return recharge_type;
		}

		public ArrayList<SaveMoneyCardInfoDetailBean> getTeam() {
			return team;
		}
	}
}
