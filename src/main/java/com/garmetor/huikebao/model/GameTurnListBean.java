/*
 * One id and content string pair, the entry type of GameTurnableBean's turnlist.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class GameTurnListBean implements Serializable {
	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
