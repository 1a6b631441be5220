/*
 * One read-only row of IntegrateDetailInfoBean's list: type, score, more and score_time, all kept
 * as strings.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class IntegrateDetailInfoDetailBean implements Serializable {
	private String type;
	private String score;
	private String more;
	private String score_time;

	public String getType() {
		return type;
	}

	public String getScore() {
		return score;
	}

	public String getMore() {
		return more;
	}

	public String getScore_time() {
		return score_time;
	}
}
