/*
 * The innermost level of the region tree: one area name.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class LYArea implements Serializable {
	private String areaName;

	public String getAreaName() {
		return areaName;
	}
}
