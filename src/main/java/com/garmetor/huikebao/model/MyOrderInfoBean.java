/*
 * One read-only order row of ten strings, among them state, qr_type, type, scene,
 * real_consume_money, recharge_money and coupon_name. Amounts stay text, and state, type and scene
 * have no fixed set of values here, so callers parse them and compare them as strings.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class MyOrderInfoBean implements Serializable {
	private String state;
	private String qr_type;
	private String id;
	private String type;
	private String real_consume_money;
	private String recharge_money;
	private String scene;
	private String store_name;
	private String createtime;
	private String coupon_name;

	public String getState() {
		return state;
	}

	public String getQr_type() {
		return qr_type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getReal_consume_money() {
		return real_consume_money;
	}

	public String getRecharge_money() {
		return recharge_money;
	}

	public String getScene() {
		return scene;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getCoupon_name() {
		return coupon_name;
	}
}
