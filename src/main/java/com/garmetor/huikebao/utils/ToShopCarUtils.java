package com.garmetor.huikebao.utils;

import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.ToGoodesBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The carts the takeout and mall screens share: one per takeout shop, keyed by shop id, and the
 * mall's. Counts and prices are kept as the server's texts.
 */
public class ToShopCarUtils {
	private static final ToShopCarUtils instance = new ToShopCarUtils();
	public ArrayList<TOStore> mToStoreList;
	public ArrayList<ShopCarBean> mOnlineMallGoodsShopCarList = new ArrayList<>();
	private final Map<String, ArrayList<ShopCarBean>> shopCars = new LinkedHashMap<>();

	public static ToShopCarUtils getInstance() {
		return instance;
	}

	/** A copy of a shop's cart entries, which callers may extend for showing. */
	public ArrayList<ShopCarBean> getShopCarItems(String storeId) {
		return new ArrayList<>(cart(storeId));
	}

	private ArrayList<ShopCarBean> cart(String storeId) {
		ArrayList<ShopCarBean> items = shopCars.get(storeId);
		if (items == null) {
			items = new ArrayList<>();
			shopCars.put(storeId, items);
		}
		return items;
	}

	public TOStore getStore(String storeId) {
		if (mToStoreList != null) {
			for (TOStore store : mToStoreList) {
				if (store.getId().equals(storeId)) {
					return store;
				}
			}
		}
		return null;
	}

	/** Replaces every takeout cart with the server's items, each filed under its shop. */
	public void resetShopCar(ArrayList<ShopCarBean> items) {
		shopCars.clear();
		if (items != null) {
			for (ShopCarBean item : items) {
				cart(item.getStore_id()).add(item);
			}
		}
	}

	public void removeAllItems(String storeId) {
		cart(storeId).clear();
	}

	private ShopCarBean find(ArrayList<ShopCarBean> items, String goodsId) {
		for (ShopCarBean item : items) {
			if (item.getExchange_id().equals(goodsId)) {
				return item;
			}
		}
		return null;
	}

	/** The takeout cart entry of a goods, whichever shop it is in. */
	public ShopCarBean getShopCarBean(String goodsId) {
		for (ArrayList<ShopCarBean> items : shopCars.values()) {
			ShopCarBean item = find(items, goodsId);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	public void addGoodsToShopCar(GoodsitemEntity goods, String storeId) {
		if (find(cart(storeId), goods.getId()) == null) {
			ShopCarBean item = new ShopCarBean();
			item.setExchange_id(goods.getId());
			item.setStore_id(storeId);
			item.setGoodsname(goods.getName());
			item.setGoodsImg(goods.getGoods_img());
			item.setReadyMoney(goods.getNeed_money());
			item.setOriginalPrice(goods.getOriginalPrice());
			item.setBoxprice(goods.getBoxprice());
			item.setCount("0");
			cart(storeId).add(item);
		}
		addItemToShop(goods.getId(), storeId);
	}

	public void addItemToShop(String goodsId, String storeId) {
		ShopCarBean item = find(cart(storeId), goodsId);
		if (item != null) {
			item.setCount(String.valueOf(count(item) + 1));
		}
	}

	/** Takes one of a goods out of a shop's cart, and the entry with the last one. */
	public void removeItemFromShopCar(String goodsId, String storeId) {
		ShopCarBean item = find(cart(storeId), goodsId);
		if (item != null) {
			if (count(item) <= 1) {
				cart(storeId).remove(item);
			} else {
				item.setCount(String.valueOf(count(item) - 1));
			}
		}
	}

	private static int count(ShopCarBean item) {
		return Integer.parseInt(item.getCount());
	}

	public int getStoreGoodsCountByStoreId(String storeId) {
		int total = 0;
		for (ShopCarBean item : cart(storeId)) {
			total += count(item);
		}
		return total;
	}

	public int getShopCarItemsCount(String storeId) {
		return getStoreGoodsCountByStoreId(storeId);
	}

	private static BigDecimal sum(ArrayList<ShopCarBean> items, int what) {
		BigDecimal total = BigDecimal.ZERO;
		for (ShopCarBean item : items) {
			String price = what == 0 ? item.getReadyMoney() : what == 1 ? item.getOriginalPrice() : item.getBoxprice();
			if (JudgeValueUtil.isTrue(price)) {
				total = total.add(new BigDecimal(price).multiply(new BigDecimal(count(item))));
			}
		}
		return total;
	}

	/** "p": what the shop's cart costs; "o": what it would cost at the original prices. */
	public Map<String, String> getTotalGoodsPriceByStoreId(String storeId) {
		Map<String, String> prices = new HashMap<>();
		prices.put("p", sum(cart(storeId), 0).toPlainString());
		prices.put("o", sum(cart(storeId), 1).toPlainString());
		return prices;
	}

	/** The packing fees of a shop's cart. */
	public String getTotalGoodsBoxPriceByStoreId(String storeId) {
		return sum(cart(storeId), 2).toPlainString();
	}

	public int getOnlineMallGoodsCount() {
		int total = 0;
		for (ShopCarBean item : mOnlineMallGoodsShopCarList) {
			total += count(item);
		}
		return total;
	}

	public String getOnlineMallShopCarItemCount(String goodsId) {
		ShopCarBean item = find(mOnlineMallGoodsShopCarList, goodsId);
		return item == null ? "0" : item.getCount();
	}

	/** Sets how many of a mall goods the cart holds; 0 takes it out. */
	public void modifyOnlineMallShopCar(ToGoodesBean goods, String count) {
		ShopCarBean item = find(mOnlineMallGoodsShopCarList, goods.getId());
		if (item == null) {
			item = new ShopCarBean();
			item.setID(goods.getId());
			item.setExchange_id(goods.getId());
			item.setGoodsname(goods.getGoods_name());
			item.setGoodsImg(goods.getGoods_img());
			item.setReadyMoney(goods.getNeed_money());
			mOnlineMallGoodsShopCarList.add(item);
		}
		item.setCount(count);
		if (Integer.parseInt(count) <= 0) {
			mOnlineMallGoodsShopCarList.remove(item);
		}
	}

	public void removeAllOnlineMallShopCar(String goodsId) {
		ShopCarBean item = find(mOnlineMallGoodsShopCarList, goodsId);
		if (item != null) {
			mOnlineMallGoodsShopCarList.remove(item);
		}
	}
}
