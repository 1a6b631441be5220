/*
 * Nests a recharge order's reply: the outer bean holds one data object, which pairs the chosen
 * recharge's amount, gift money, gift score, coupon and order id with a list of payment-type ids.
 * Every field is a string or a list with no setter, so each stays null unless it is written
 * reflectively.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeOrderDataBean implements Serializable {
	private RechargeOrderData data;

	public RechargeOrderData getData() {
		return data;
	}

	public static class RechargeOrderInfoBean implements Serializable {
		private String recharge_money;
		private String recharge_gift_money;
		private String recharge_gift_score;
		private String coupon_name;
		private String order_id;

		public String getRecharge_money() {
			return recharge_money;
		}

		public String getRecharge_gift_money() {
			return recharge_gift_money;
		}

		public String getRecharge_gift_score() {
			return recharge_gift_score;
		}

		public String getCoupon_name() {
			return coupon_name;
		}

		public String getOrder_id() {
			return order_id;
		}
	}

	public static class RechargePayTypeBean implements Serializable {
		private String id;

		public String getId() {
			return id;
		}
	}

	public static class RechargeOrderData implements Serializable {
		private RechargeOrderInfoBean recharge;
		private ArrayList<RechargePayTypeBean> pay_type;

		public RechargeOrderInfoBean getRecharge() {
			return recharge;
		}

		/**
		 * Returns the list itself, not a copy, so a caller's changes to it are seen by every other
		 * holder of this object.
		 */
		public ArrayList<RechargePayTypeBean> getPay_type() {
			return pay_type;
		}
	}
}
