/*
 * A city: its name, which can be set, and its pinyin, which has no setter.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class TOCityBean implements Serializable {
	private String name;
	private String pinyin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}
}
