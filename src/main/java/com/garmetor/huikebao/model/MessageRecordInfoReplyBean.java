/*
 * A reply entry with type, content and createtime strings, each settable; createtime has a setter
 * but no getter, so this class only writes it.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class MessageRecordInfoReplyBean implements Serializable {
	private String type;
	private String content;
	private String createtime;

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
