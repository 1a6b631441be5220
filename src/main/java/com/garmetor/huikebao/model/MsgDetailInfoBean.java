/*
 * One read-only row of seven strings: state, type, coupon_id, id, title, content and createtime;
 * state and type are free text, so any branching on them compares string values.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class MsgDetailInfoBean implements Serializable {
	private String state;
	private String type;
	private String coupon_id;
	private String id;
	private String title;
	private String content;
	private String createtime;

	public String getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}
}
