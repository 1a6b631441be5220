/*
 * Shows one store's cart as a list in a full-screen popup, with a trailing row for the total
 * packing fee. reloadDataByStoreId must be called to pick the store and fill the list. It rebuilds
 * the backing list from the ToShopCarUtils singleton, appends an empty ShopCarBean as the fee row,
 * and dismisses the popup when no goods remain. Each goods row's plus and minus buttons change the
 * cart through the singleton, reload the list and notify ShopCarItemChangeListener. The clear
 * button empties the store's cart, notifies the listener and dismisses; the close view and the
 * to_cart_con container also dismiss.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ToShopCarPopWindow extends PopupWindow
{
	Context mContext;

	private LayoutInflater mInflater;
	private View mContentView;
	private ListView mListview;
	private TextView mClearView;

	private ArrayList<ShopCarBean> mList;
	private PopCarAdapter mAdapter;

	/**
	 * Store whose cart is shown. It is null until reloadDataByStoreId runs, and every row button
	 * and the clear button use the last value set.
	 */
	private String storeId;

	public interface ShopCarItemChangeListener
	{
		public void itemCountChage();
	}

	/**
	 * 
	 * 说明：由于包装费均摊于每一个商品（单价是商品的包装费】，根据要求，我们弹出对话框的最后一个item显示包装费项，只有两列，一列
	 * 内容为包装费，另一列为总均摊的包装费
	 */
	public ToShopCarPopWindow(Context context)
	{
		super(context);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = mInflater.inflate(R.layout.to_goods_shop_car_pop, null);
		setContentView(mContentView);
		((TextView) mContentView.findViewById(R.id.to_pop_car_close))
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dismiss();
					}
				});

		((LinearLayout) mContentView.findViewById(R.id.to_cart_con))
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dismiss();
					}
				});

		mListview = (ListView) mContentView.findViewById(R.id.listview);
		mClearView = (TextView) mContentView.findViewById(R.id.to_clear_car);
		mList = new ArrayList<>();
		// The adapter wraps mList itself, so a reload changes mList in place and calls
		// notifyDataSetChanged rather than creating a new adapter.
		mAdapter = new PopCarAdapter(context, R.layout.item_to_goods_car_pop, mList);
		mListview.setAdapter(mAdapter);
		mClearView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ToShopCarUtils.getInstance().removeAllItems(storeId);
				if (listener != null)
				{
					listener.itemCountChage();
				}
				dismiss();
			}
		});

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					return true;
				}

				return false;
			}
		});
		initView();
		initListener();
	}

	private void initListener()
	{

	}

	private void initView()
	{

	}

	public void reloadDataByStoreId(String storeId)
	{
		this.storeId = storeId;
		// The list is cleared before refilling; without that, each reload would pile up duplicate
		// rows and extra fee rows.
		mList.clear();
		mList.addAll(ToShopCarUtils.getInstance().getShopCarItems(storeId));
		// This placeholder must be the last element, because getView treats the final position as
		// the packing-fee row whatever the bean holds.
		mList.add(new ShopCarBean());
		mAdapter.notifyDataSetChanged();

		// 只剩包装费一项时，购物车已空
		if (mList.size() == 1)
		{
			dismiss();
		}
	}

	private ShopCarItemChangeListener listener;

	public void setListener(ShopCarItemChangeListener listener)
	{
		this.listener = listener;
	}

	public class PopCarAdapter extends ArrayAdapter<ShopCarBean>
	{

		private int resId;

		public PopCarAdapter(Context context, int resource, List<ShopCarBean> objects)
		{
			super(context, resource, objects);
			resId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			PopCarHolder holder = null;
			// Row views are recycled: a new view gets a holder stored as its tag, and a reused
			// view gets its holder back from the tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getContext()).inflate(resId, parent,
						false);
				holder = new PopCarHolder();
				holder.goodsText = (TextView) convertView
						.findViewById(R.id.to_item_goods_name);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.to_item_goods_price);
				holder.countText = (TextView) convertView
						.findViewById(R.id.to_goods_d_sel_num);

				holder.add = (ImageView) convertView.findViewById(R.id.to_goods_d_add);
				holder.sub = (ImageView) convertView.findViewById(R.id.to_goods_d_sub);

				convertView.setTag(holder);
			} else
			{
				holder = (PopCarHolder) convertView.getTag();
			}

			// Every position except the last is a goods row. With 3 goods, getCount() is 4, so
			// positions 0 to 2 show goods and position 3 shows the fee.
			if (position < getCount() - 1)
			{
				// The buttons are made visible again because a recycled view may last have been
				// the fee row, where they were hidden.
				holder.add.setVisibility(View.VISIBLE);
				holder.sub.setVisibility(View.VISIBLE);
				final ShopCarBean bean = getItem(position);
				holder.goodsText.setText(bean.getGoodsname());
				// The row price is unit price times count. For example, readyMoney "2.5" and count
				// "3" give 7.5. The "0.##" format keeps at most two decimals and drops trailing
				// zeros, so this shows ¥7.5 and a total of 8.0 shows ¥8.
				Double goodsPrice = Double.parseDouble(bean.getReadyMoney());
				int goodsCount = Integer.parseInt(bean.getCount());
				Double money = goodsPrice * goodsCount;
				DecimalFormat fnum = new DecimalFormat("0.##");
				holder.priceText.setText("¥" + fnum.format(money));

				holder.countText.setText(bean.getCount());

				// The listeners are replaced on every bind and capture the final bean, so a
				// recycled view always acts on the item it currently shows.
				holder.add.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 增加数量
						ToShopCarUtils.getInstance().addItemToShop(
								bean.getExchange_id(), storeId);
						// The list reload runs before the listener is told. If the cart for this
						// store is now empty, that reload has already dismissed the popup.
						reloadDataByStoreId(storeId);
						if (listener != null)
						{
							listener.itemCountChage();
						}

					}
				});

				holder.sub.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// If this leaves the store's cart with no items, the reload below
						// dismisses the popup.
						ToShopCarUtils.getInstance().removeItemFromShopCar(
								bean.getExchange_id(), storeId);
						reloadDataByStoreId(storeId);
						if (listener != null)
						{
							listener.itemCountChage();
						}

					}
				});
			}

			else
			{
				// The fee total arrives as a finished string from the singleton and is shown as
				// is, without the DecimalFormat used for goods rows.
				String money = ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(
						storeId);
				holder.goodsText.setText("包装费");
				holder.priceText.setText("¥" + money);
				// The count is blanked so a recycled goods row does not leave its old number on
				// the fee row.
				holder.countText.setText("");

				holder.add.setVisibility(View.GONE);
				holder.sub.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches the row's child views so getView looks them up only once per inflated view.
		 */
		public class PopCarHolder
		{
			public TextView goodsText, priceText, countText;
			public ImageView add, sub;
		}

	}
}
