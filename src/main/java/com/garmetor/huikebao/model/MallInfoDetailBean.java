/*
 * One read-only row of seven strings: id, goods_name, goods_img, need_money, need_score, end_time
 * and surplus_num. Numbers and times stay text, so counting, comparing or checking end_time needs
 * parsing by the caller.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class MallInfoDetailBean implements Serializable {
	private String need_money;
	private String need_score;
	private String id;
	private String goods_name;
	private String end_time;
	private String surplus_num;
	private String goods_img;

	public String getNeed_money() {
		return need_money;
	}

	public String getNeed_score() {
		return need_score;
	}

	public String getId() {
		return id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getSurplus_num() {
		return surplus_num;
	}

	public String getGoods_img() {
		return goods_img;
	}
}
