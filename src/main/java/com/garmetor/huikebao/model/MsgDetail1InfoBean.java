/*
 * One read-only row of six strings: comment_type, comment_id, id, title, content and createtime;
 * comment_id and id are separate fields, so callers must pick the one they need.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class MsgDetail1InfoBean implements Serializable {
	private String comment_type;
	private String comment_id;
	private String id;
	private String title;
	private String content;
	private String createtime;

	public String getComment_type() {
		return comment_type;
	}

	public String getComment_id() {
		return comment_id;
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
