/*
 * A name and id string pair that its own code never changes.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class ChooseDeskInfoBean implements Serializable {
	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
