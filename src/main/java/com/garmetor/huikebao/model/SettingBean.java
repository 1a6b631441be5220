/*
 * A named setting with an int id and a string value.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class SettingBean implements Serializable {
	private String name;
	/**
	 * Write-only: there is no getter, so the id can be set but never read back through this class.
	 */
	private int id;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
