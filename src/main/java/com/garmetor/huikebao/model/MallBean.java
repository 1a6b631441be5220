/*
 * Pairs an int success code with one nested MallInfoBean, which carries the integral, three text
 * fields and the exchange_list of MallInfoDetailBean rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MallBean implements Serializable {
	private MallInfoBean data;
	private int success;

	public MallInfoBean getData() {
		return data;
	}

	public int getSuccess() {
		return success;
	}

	/**
	 * Static nested, so it needs no enclosing MallBean; its getters return fields as stored, null
	 * where they are absent.
	 */
	public static class MallInfoBean implements Serializable {
		private String exchange_commodity_details;
		private String integral;
		private String exchange_record;
		private String exchange_rules;
		private ArrayList<MallInfoDetailBean> exchange_list;

		public String getExchange_commodity_details() {
			return exchange_commodity_details;
		}

		public String getIntegral() {
			return integral;
		}

		public String getExchange_record() {
			return exchange_record;
		}

		public String getExchange_rules() {
			return exchange_rules;
		}

		public ArrayList<MallInfoDetailBean> getExchange_list() {
			return exchange_list;
		}
	}
}
