/*
 * Describes a store for ordering: id, name, address, phone, coordinates and image, freight and
 * delivery text, sales figures and display flags, a week string and a list of opening periods,
 * each a begin and an end (ShopTime). Every field is a string or a list with only a getter, so
 * each stays null unless written reflectively.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TOStore implements Serializable {
	private String istime;
	private String upsend;
	private String id;
	private String name;
	private String freightNote;
	private String address;
	private String deliveryScope;
	private String showSaleCount;
	private String totalsales;
	private String showFreight;
	private String distribution;
	private String coor_x;
	private String coor_y;
	private String visual_graph;
	private String week;
	/**
	 * getTimes hands out this list itself, so a null here reaches callers unchanged and they must
	 * check it.
	 */
	private ArrayList<ShopTime> times;
	private String phone;

	public String getIstime() {
		return istime;
	}

	public String getUpsend() {
		return upsend;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFreightNote() {
		return freightNote;
	}

	public String getAddress() {
		return address;
	}

	public String getDeliveryScope() {
		return deliveryScope;
	}

	public String getShowSaleCount() {
		return showSaleCount;
	}

	public String getTotalsales() {
		return totalsales;
	}

	public String getShowFreight() {
		return showFreight;
	}

	public String getDistribution() {
		return distribution;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public String getVisual_graph() {
		return visual_graph;
	}

	public String getWeek() {
		return week;
	}

	public ArrayList<ShopTime> getTimes() {
		return times;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * One opening period as two text times; comparing either with a clock time means parsing it
	 * first.
	 */
	public static class ShopTime implements Serializable {
		private String shopBegin;
		private String shopEnd;

		public String getShopBegin() {
			return shopBegin;
		}

		public String getShopEnd() {
			return shopEnd;
		}
	}
}
