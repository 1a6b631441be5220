/*
 * One read-only entry of the home page function list, the row type that MyAdapter hands to its
 * click listener, with id, type, name, operation_path and title_img strings.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class HomePageInfoFunctionListBean implements Serializable {
	private String id;
	private String type;
	private String operation_path;
	private String name;
	private String title_img;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getOperation_path() {
		return operation_path;
	}

	public String getName() {
		return name;
	}

	public String getTitle_img() {
		return title_img;
	}
}
