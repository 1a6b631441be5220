/*
 * One store in a store list: coordinates, name, address, id, phone and an image, all strings with
 * a getter and a setter each.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class ShopInfoDetailBean implements Serializable {
	/**
	 * Coordinates are two separate strings, coor_x and coor_y; a map or distance calculation must
	 * parse both and handle null first.
	 */
	private String coor_x;
	private String coor_y;
	private String name;
	private String address;
	private String id;
	private String phone;
	private String visual_graph;

	public String getCoor_x() {
		return coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getVisual_graph() {
		return visual_graph;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCoor_x(String coor_x) {
		this.coor_x = coor_x;
	}

	public void setCoor_y(String coor_y) {
		this.coor_y = coor_y;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVisual_graph(String visual_graph) {
		this.visual_graph = visual_graph;
	}
}
