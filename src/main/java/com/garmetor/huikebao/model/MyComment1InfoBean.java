/*
 * One read-only row of six strings: id, storename, order_number, createtime, real_consume_money
 * and store_id; store_id is distinct from id, and real_consume_money stays text until a caller
 * parses it.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class MyComment1InfoBean implements Serializable {
	private String id;
	private String storename;
	private String order_number;
	private String createtime;
	private String real_consume_money;
	private String store_id;

	public String getId() {
		return id;
	}

	public String getStorename() {
		return storename;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getReal_consume_money() {
		return real_consume_money;
	}

	public String getStore_id() {
		return store_id;
	}
}
