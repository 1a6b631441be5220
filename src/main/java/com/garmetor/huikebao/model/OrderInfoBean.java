/*
 * One order record of twenty-two fields: order codes and times, receiver and store contact
 * details, an item_list of ShopCarBean entries, a payment_list of PaymentBean entries, and price,
 * shipping and payment status strings. Only status and paymentStatus have setters, so they are the
 * only fields this class lets callers change after it is built; the rest keep the values they were
 * given.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfoBean implements Serializable {
	private String code;
	private String create_time;
	private String paymentCode;
	private String receiveAddress;
	private String receiveName;
	private String receivePhone;
	private String store_name;
	private ArrayList<ShopCarBean> item_list;
	private String boxprice;
	private String addressDistance;
	private String freight;
	/**
	 * tatal, boxprice and freight are strings that this class never adds up or checks, so a caller
	 * summing them has to parse each one.
	 */
	private String tatal;
	private String store_phone;
	private String id;
	private String status;
	private String paymentStatus;
	/**
	 * remaining_time is stored as text and is not counted down here; any countdown is computed by
	 * the reader.
	 */
	private String remaining_time;
	private ArrayList<PaymentBean> payment_list;
	private String shippingStatus;
	private String expressCompany;
	private String waybill;
	private String store_img;

	public String getCode() {
		return code;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public String getReceivePhone() {
		return receivePhone;
	}

	public String getStore_name() {
		return store_name;
	}

	public ArrayList<ShopCarBean> getItem_list() {
		return item_list;
	}

	public String getBoxprice() {
		return boxprice;
	}

	public String getAddressDistance() {
		return addressDistance;
	}

	public String getFreight() {
		return freight;
	}

	public String getTatal() {
		return tatal;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public String getId() {
		return id;
	}

	/**
	 * Setting status leaves paymentStatus and shippingStatus as they were; nothing here keeps the
	 * three in step.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getRemaining_time() {
		return remaining_time;
	}

	public ArrayList<PaymentBean> getPayment_list() {
		return payment_list;
	}

	public String getStatus() {
		return status;
	}

	public String getShippingStatus() {
		return shippingStatus;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public String getWaybill() {
		return waybill;
	}

	public String getStore_img() {
		return store_img;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}
}
