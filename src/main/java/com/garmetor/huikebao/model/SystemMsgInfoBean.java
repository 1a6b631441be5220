/*
 * One system message: its type, title, a UI address, time text, content and a number, all strings
 * with getters only.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class SystemMsgInfoBean implements Serializable {
	private String type;
	private String title;
	private String uiUrl;
	/**
	 * Time is text, so any ordering or date arithmetic must parse it first.
	 */
	private String times;
	private String content;
	private String number;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getUiUrl() {
		return uiUrl;
	}

	public String getTimes() {
		return times;
	}

	public String getContent() {
		return content;
	}

	public String getNumber() {
		return number;
	}
}
