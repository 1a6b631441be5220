/*
 * Renders a flat list of ShopCarItem rows as grouped cart sections in a ListView. Each store gets
 * a type 1 header with a delete icon, type 2 goods lines, and a type 3 footer with the store total
 * and a settle button. The type field picks the layout and holder, and the header and footer
 * actions pass the item's storeId to the ShopCarAcatperListener. The footer also reads the store's
 * box fee from the ToShopCarUtils singleton, so that shared cart state must hold the same store
 * ids as the list.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ToShopCarAdapter extends BaseAdapter {

	private Context mContext;

	private final int headerResId = R.layout.item_to_sc_header;//item的布局
	private final int contentResId = R.layout.item_to_sc_content;
	private final int footerResId = R.layout.item_to_sc_footer;

	private List<ShopCarItem> mList;
	private ShopCarAcatperListener listener;

	public ToShopCarAdapter(Context context, List<ShopCarItem> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// The types in use are 1 to 3, so a count of 4 keeps each of them below the count, as
		// BaseAdapter requires for recycling by type.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// A null list or a position outside it falls back to type 2.
		if (null != mList && position >= 0 && position < getCount()) {
			ShopCarItem item = (ShopCarItem) getItem(position);
			return item.type;
		} else {
			return 2;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShopCarItem item = (ShopCarItem) getItem(position);
		int type = getItemViewType(position);
		switch (type) {
			case 1:
				Holder1 h1;
				// A convertView is handed back only for the same view type, so its tag is the
				// holder made for this layout.
				if (null == convertView) {
					convertView = LayoutInflater.from(mContext).inflate(headerResId, parent, false);
					h1 = new Holder1(convertView);
				} else {
					h1 = (Holder1) convertView.getTag();
				}
				h1.textView.setText(item.storename);
				// The listener field is read when the icon is tapped, so a listener set after
				// binding still receives the storeId.
				h1.delImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != listener)
							listener.removeItemsByStoreId(item.storeId);
					}
				});
				break;
			case 2:
				Holder2 h2;
				if (null == convertView) {
					convertView = LayoutInflater.from(mContext).inflate(contentResId, parent, false);
					h2 = new Holder2(convertView);
				} else {
					h2 = (Holder2) convertView.getTag();
				}
				h2.goodsNameText.setText(item.bean.getGoodsname());
				h2.goodsCount.setText("x" + item.bean.getCount());
				// The line total is unit price times count, formatted with "0.##", which drops
				// trailing zeros. Price "12.50" with count "3" gives 37.5 and shows "   ¥37.5",
				// while 10.0 shows "¥10". Both strings must parse as numbers.
				double price = Double.parseDouble(item.bean.getReadyMoney());//单一商品的实际价格
				int count = Integer.parseInt(item.bean.getCount());
				Double price_temp = price * count;
				//保留两位
				DecimalFormat df = new DecimalFormat("0.##");
				String price_s = "   ¥" + df.format(price_temp);
				h2.goodsPrice.setText(price_s);
				PicasooUtil.setpicBackground3(mContext,item.bean.getGoodsImg(),R.drawable.default_bg,h2.goodsImg);
				break;
			case 3:
				Holder3 h3;
				if (null == convertView) {
					convertView = LayoutInflater.from(mContext).inflate(footerResId, parent, false);
					h3 = new Holder3(convertView);
				} else {
					h3 = (Holder3) convertView.getTag();
				}
				// For footers, storename holds the goods total, and the store's box fee is added
				// to it. A storename of "30" with a box fee of "2.5" shows "¥32.5".
				String boxPriceStr = ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(item.storeId);
				DecimalFormat df1 = new DecimalFormat("0.##");
				h3.totalText.setText("¥" + df1.format(Double.parseDouble(item.storename) + Double.parseDouble(boxPriceStr)));
				//点击结算
				h3.buyText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != listener)
							listener.buyItemsByStoreId(item.storeId);
					}
				});

				h3.box_price.setText("包装费："+"¥" + boxPriceStr);

				break;
			default:
				// Any other type gets an empty View, so getView never returns null.
				convertView = new View(mContext);
				break;
		}
		return convertView;
	}

	/**
	 * 设置回调接口
	 */
	public void setListener(ShopCarAcatperListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks keyed by storeId. The adapter itself neither removes nor buys anything; it only
	 * reports the store.
	 */
	public interface ShopCarAcatperListener {
		public void buyItemsByStoreId(String storeId);

		public void removeItemsByStoreId(String storeId);
	}

	class Holder1 {
		TextView textView;
		ImageView delImg;

		public Holder1(View convertView) {
			this.textView = (TextView) convertView.findViewById(R.id.to_sc_store_name);
			this.delImg = (ImageView) convertView.findViewById(R.id.to_sc_store_del);
			convertView.setTag(this);

		}
	}

	class Holder2 {
		TextView goodsNameText;
		TextView goodsCount;
		TextView goodsPrice;
		ImageView goodsImg;

		public Holder2(View convertView) {
			this.goodsNameText = (TextView) convertView.findViewById(R.id.to_sc_goods_name);
			this.goodsCount = (TextView) convertView.findViewById(R.id.to_sc_goods_count);
			this.goodsPrice = (TextView) convertView.findViewById(R.id.to_sc_goods_price);
			this.goodsImg = (ImageView) convertView.findViewById(R.id.to_sc_goods_img);
			convertView.setTag(this);
		}
	}

	class Holder3 {
		TextView totalText;
		TextView buyText;
		TextView box_price;

		public Holder3(View convertView) {
			this.totalText = (TextView) convertView.findViewById(R.id.to_sc_goods_total);
			this.buyText = (TextView) convertView.findViewById(R.id.to_sc_goods_buy);
			this.box_price = (TextView) convertView.findViewById(R.id.box_price);
			convertView.setTag(this);
		}

	}
	/**
	 * One row of the flattened cart. type decides which other fields are read: storename serves as
	 * the name for type 1 and as the total for type 3.
	 */
	public static class ShopCarItem {

		public int type;
		public String storeId;//店铺id（type为1、3的时候有用）
		public String storename;//店铺名；type为3时存放商品总价
		public ShopCarBean bean;//当item为2的时候这个东西有用

	}
}
