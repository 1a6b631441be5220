/*
 * Shows a flat goods list under sticky headers. getHeaderId and getHeaderView group rows by each
 * item's categoryPosition, which indexes the categories list, so the caller must set that position
 * on every item and keep the items of one category next to each other. Each row reads its count
 * from the shared ToShopCarUtils cart. A tap on + or - changes that cart, and changed() then
 * redraws the rows and the badge and calls the change listener. The badge views are optional and
 * are updated only once set.
 */
package com.garmetor.huikebao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The goods of a takeout shop under sticky category headers. The + and - of a row change the
 * shop's cart in ToShopCarUtils; a closed shop (isRest) sells nothing, and goods whose num is "0"
 * are sold out.
 */
public class GoodsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	/**
	 * Told after every + or - tap, once the rows and the badge have been redrawn.
	 */
	public interface OnShopCartGoodsChangeListener {
		void onNumChange();
	}

	/**
	 * Told with a row's goods when the row itself is tapped rather than its + or -.
	 */
	public interface OnClickGoodsItemListener {
		void clickGoodsItem(GoodsitemEntity goodsitemEntity);
	}

	private final List<GoodsitemEntity> list;
	private final Context context;
	private final List<GoodscatrgoryEntity> categories;
	private final String storeId;
	/**
	 * When true, neither + nor - is shown, so the cart cannot be changed from this list.
	 */
	private final boolean isRest;
	private Activity mActivity;
	/**
	 * Public with no setter, so the caller assigns it directly; it is hidden while this shop's
	 * cart is empty.
	 */
	public View totalGoodsCountBg;
	private TextView shopCart;
	private OnShopCartGoodsChangeListener onShopCartGoodsChangeListener;
	private OnClickGoodsItemListener onClickGoodsItemListener;

	public GoodsListAdapter(List<GoodsitemEntity> list, Context context, List<GoodscatrgoryEntity> categories,
			String storeId, boolean isRest) {
		this.list = list;
		this.context = context;
		this.categories = categories;
		this.storeId = storeId;
		this.isRest = isRest;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setShopCart(TextView shopCart) {
		this.shopCart = shopCart;
	}

	public void setOnShopCartGoodsChangeListener(OnShopCartGoodsChangeListener listener) {
		onShopCartGoodsChangeListener = listener;
	}

	public void setOnClickGoodsItemListener(OnClickGoodsItemListener listener) {
		onClickGoodsItemListener = listener;
	}

	/** The cart badge: the number of goods in this shop's cart, hidden when there are none. */
	public void changeShopCart() {
		// Counts only the goods of this storeId. For example, a count of 3 shows the background
		// with "3", and 0 hides it and clears the text.
		int count = ToShopCarUtils.getInstance().getStoreGoodsCountByStoreId(storeId);
		if (totalGoodsCountBg != null) {
			totalGoodsCountBg.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		}
		if (shopCart != null) {
			shopCart.setText(count == 0 ? "" : String.valueOf(count));
		}
	}

	/**
	 * Redraws every row from the cart and then the badge; call it after the cart changes outside
	 * this adapter.
	 */
	public void reloadData() {
		notifyDataSetChanged();
		changeShopCart();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsitemEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item, parent, false);
		}
		final GoodsitemEntity goods = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(goods.getName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + goods.getNeed_money());
		PicasooUtil.setpicBackground3(context, goods.getGoods_img(), R.drawable.default_bg,
				(ImageView) convertView.findViewById(R.id.iv_img));
		// The cart entry is found by goods id alone and then checked against this shop's id, so an
		// entry from another shop shows no count. storeId must not be null.
		ShopCarBean item = ToShopCarUtils.getInstance().getShopCarBean(goods.getId());
		TextView count = (TextView) convertView.findViewById(R.id.tv_count);
		View sub = convertView.findViewById(R.id.iv_sub);
		View add = convertView.findViewById(R.id.iv_add);
		boolean inCart = item != null && storeId.equals(item.getStore_id());
		count.setText(inCart ? item.getCount() : "");
		// - appears only for goods already in this shop's cart while the shop is open.
		sub.setVisibility(inCart && !isRest ? View.VISIBLE : View.GONE);
		// Sold out means num is exactly "0"; a null num or any other value leaves the goods on
		// sale.
		boolean soldOut = "0".equals(goods.getNum());
		add.setVisibility(isRest || soldOut ? View.GONE : View.VISIBLE);
		// Set after the count, so the sold-out text replaces any count in the same view.
		if (soldOut) {
			count.setText("已售罄");
		}
		// Listeners are set again on every bind, so a recycled row's buttons act on the goods it
		// now shows.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToShopCarUtils.getInstance().addGoodsToShopCar(goods, storeId);
				changed();
			}
		});
		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToShopCarUtils.getInstance().removeItemFromShopCar(goods.getId(), storeId);
				changed();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickGoodsItemListener != null) {
					onClickGoodsItemListener.clickGoodsItem(goods);
				}
			}
		});
		return convertView;
	}

	/**
	 * Shared by both buttons. The redraw comes first, so the rows and the badge already show the
	 * new count when the listener runs.
	 */
	private void changed() {
		reloadData();
		if (onShopCartGoodsChangeListener != null) {
			onShopCartGoodsChangeListener.onNumChange();
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_category_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(categories.get(list.get(position).getCategoryPosition()).getName());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with equal ids share one header, so every goods item of the third category returns
		// 2.
		return list.get(position).getCategoryPosition();
	}
}
