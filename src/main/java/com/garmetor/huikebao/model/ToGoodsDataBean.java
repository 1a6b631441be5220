/*
 * Holds a goods page: the category list and the exchange item list, both typed with entity classes
 * nested inside GoodsListBean in the adapter package.
 */
package com.garmetor.huikebao.model;

import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ToGoodsDataBean implements Serializable {
	private ArrayList<GoodscatrgoryEntity> category_list;
	private ArrayList<GoodsitemEntity> exchange_list;

	public ArrayList<GoodscatrgoryEntity> getCategory_list() {
		return category_list;
	}

	public ArrayList<GoodsitemEntity> getExchange_list() {
		return exchange_list;
	}
}
