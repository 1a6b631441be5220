/*
 * Describes a shop menu as nested Serializable types, with GoodscatrgoryEntity grouping its
 * GoodsitemEntity rows under an id and a name. Prices, stock and sale counts are kept as strings,
 * so callers compare them as text, as GoodsListAdapter does with a num of "0". categoryPosition is
 * the one int field. It holds the index of the item's category in the category list, and
 * GoodsListAdapter uses it as the sticky header id.
 */
package com.garmetor.huikebao.adapter;

import java.io.Serializable;
import java.util.List;

public class GoodsListBean implements Serializable {
	public static class DataEntity implements Serializable {

		public static class GoodscatrgoryEntity implements Serializable {
			private String id;
			private List<GoodsitemEntity> goodsitem;
			private String name;

			public String getId() {
				return id;
			}

			public void setGoodsitem(List<GoodsitemEntity> goodsitem) {
				this.goodsitem = goodsitem;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}

			public static class GoodsitemEntity implements Serializable {
				private String url;
				private String goods_img;
				private String name;
				private String num;
				private String saleCount;
				private String need_money;
				private String originalPrice;
				private String boxprice;
				private String id;
				private String category_id;
				/**
				 * Not derived from category_id. It stays 0 until setCategoryPosition is called,
				 * which would put the item under the first header.
				 */
				private int categoryPosition;

				public String getBoxprice() {
					return boxprice;
				}

				public String getUrl() {
					return url;
				}

				public String getGoods_img() {
					return goods_img;
				}

				public String getName() {
					return name;
				}

				public String getNum() {
					return num;
				}

				public String getSaleCount() {
					return saleCount;
				}

				public String getNeed_money() {
					return need_money;
				}

				public String getOriginalPrice() {
					return originalPrice;
				}

				public String getId() {
					return id;
				}

				public String getCategory_id() {
					return category_id;
				}

				public void setCategoryPosition(int categoryPosition) {
					this.categoryPosition = categoryPosition;
				}

				public int getCategoryPosition() {
					return categoryPosition;
				}
			}
		}
	}
}
