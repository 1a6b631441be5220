/*
 * Pairs an int success code with a nested MyNotificationInfoBean, which carries the notification
 * list and a read_id string.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyNotificationBean implements Serializable {
	private int success;
	private MyNotificationInfoBean data;

	public int getSuccess() {
		return success;
	}

	public MyNotificationInfoBean getData() {
		return data;
	}

	/**
	 * Static nested, so it is built without an enclosing instance.
	 */
	public static class MyNotificationInfoBean implements Serializable {
		private ArrayList<MyNotificationInfoDetailBean> list;
		private String read_id;

		public ArrayList<MyNotificationInfoDetailBean> getList() {
			return list;
		}

		public String getRead_id() {
			return read_id;
		}
	}
}
