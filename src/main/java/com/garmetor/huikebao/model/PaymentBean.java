/*
 * One payment_list entry of OrderInfoBean, holding a single id string.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class PaymentBean implements Serializable {
	private String id;

	public String getId() {
		return id;
	}
}
