/*
 * Pairs an int success code with one nested IntegrateDetailInfoBean, which carries a url, a score
 * string and a list of detail rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class IntegrateDetailBean implements Serializable {
	private int success;
	private IntegrateDetailInfoBean data;

	public int getSuccess() {
		return success;
	}

	public IntegrateDetailInfoBean getData() {
		return data;
	}

	/**
	 * Static nested, so it is built and serialized without an enclosing instance.
	 */
	public static class IntegrateDetailInfoBean implements Serializable {
		private String url;
		private ArrayList<IntegrateDetailInfoDetailBean> list;
		private String score;

		public String getUrl() {
			return url;
		}

		public ArrayList<IntegrateDetailInfoDetailBean> getList() {
			return list;
		}

		public String getScore() {
			return score;
		}
	}
}
