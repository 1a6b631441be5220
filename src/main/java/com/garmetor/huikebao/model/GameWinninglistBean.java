/*
 * A single content string, one entry of the games' winning lists.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class GameWinninglistBean implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
