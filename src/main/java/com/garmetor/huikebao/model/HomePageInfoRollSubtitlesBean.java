/*
 * One rolling subtitle entry holding a single content string.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class HomePageInfoRollSubtitlesBean implements Serializable {
	private String content;

	public String getContent() {
		return content;
	}
}
