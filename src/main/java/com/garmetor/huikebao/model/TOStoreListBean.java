/*
 * Holds the list of stores (TOStore); the setter lets a caller replace the whole list at once.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TOStoreListBean implements Serializable {
	private ArrayList<TOStore> store_list;

	public ArrayList<TOStore> getStore_list() {
		return store_list;
	}

	public void setStore_list(ArrayList<TOStore> store_list) {
		this.store_list = store_list;
	}
}
