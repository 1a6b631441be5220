/*
 * A mutable display record filled through setters: name and content strings, and an int icon that
 * stays 0 until setIcon is called.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class IntegrateMoreBean implements Serializable {
	private String name;
	private int icon;
	private String content;

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}
}
