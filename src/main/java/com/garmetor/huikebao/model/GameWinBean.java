/*
 * Four read-only strings: content, winning, id and status; winning and status are kept as text
 * rather than as booleans or numbers.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class GameWinBean implements Serializable {
	private String content;
	private String winning;
	private String id;
	private String status;

	public String getContent() {
		return content;
	}

	public String getWinning() {
		return winning;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}
}
