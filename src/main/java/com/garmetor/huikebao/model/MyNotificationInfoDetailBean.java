/*
 * One notification row with read-only id, type, title and createtime; read is the only mutable
 * field, defaults to false and changes only through setRead.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class MyNotificationInfoDetailBean implements Serializable {
	private String id;
	private String type;
	private boolean read;
	private String title;
	private String createtime;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getTitle() {
		return title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public boolean isRead() {
		return read;
	}
}
