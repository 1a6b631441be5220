/*
 * Shows the cart list held by the ToShopCarUtils singleton, which the adapter edits in place, and
 * receives each change through OMShopCarChangeListener. Add and subtract arrive after the adapter
 * has already changed the count, so the old count is found by undoing one step. That old count is
 * kept in changed and before until the server replies, and a refusal restores it. After every
 * change, the total is recomputed from the adapter's ticked goods.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.OnLineMallShopCarAdapter;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The mall's cart: each change of a count or a removal is sent to the server (action 3007, the
 * goods and its new count), and a refused count is put back; the ticked goods are settled in
 * OnlineMallConfirmOrderActivity.
 */
public class OnlineMallShocaCarActivity extends BaseActivity implements OnLineMallShopCarAdapter.OMShopCarChangeListener {
	private OnLineMallShopCarAdapter adapter;
	private TextView tv_total;
	/** The goods whose count was sent last, and its count before. */
	private ShopCarBean changed;
	private String before;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_om_shop_car);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.txt_title)).setText("购物车");
	}

	@Override
	protected void findId() {
		tv_total = (TextView) findViewById(R.id.tv_total);
		// The adapter works on the ToShopCarUtils list itself, so the counts it changes are the
		// cart's counts.
		adapter = new OnLineMallShopCarAdapter(this, R.layout.om_sc_item, ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList);
		adapter.setOmShopCarChangeListener(this);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		showTotal();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_settle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ticked goods are settled. They are copied into a new ArrayList for the
				// extra, and type 2 is passed along with them.
				if (adapter.selectBeans.isEmpty()) {
					showToast("请选择要结算的商品");
					return;
				}
				Intent intent = new Intent(OnlineMallShocaCarActivity.this, OnlineMallConfirmOrderActivity.class);
				intent.putExtra("shopCarItemList", new ArrayList<ShopCarBean>(adapter.selectBeans));
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}

	private void showTotal() {
		BigDecimal total = BigDecimal.ZERO;
		for (ShopCarBean bean : adapter.selectBeans) {
			// Each ticked line adds price times count in BigDecimal, so 12.50 × 3 gives exactly
			// 37.50. A price or count that isn't a number throws NumberFormatException.
			total = total.add(new BigDecimal(bean.getReadyMoney()).multiply(new BigDecimal(bean.getCount())));
		}
		tv_total.setText("合计：¥" + total.toPlainString());
	}

	private void post(ShopCarBean bean, String count) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3007");
		map.put("company_id", "1");
		map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
		map.put("product_id", bean.getExchange_id());
		// The new absolute count is sent, not a difference; a delete sends "0" through this same
		// call.
		map.put("count", count);
		getData(3007, map, null);
	}

	@Override
	public void onAddShopCarItem(ShopCarBean bean) {
		changed = bean;
		// The adapter has already raised the count, so one is taken off to keep the old value: a
		// count of "3" stores "2".
		before = String.valueOf(Integer.parseInt(bean.getCount()) - 1);
		post(bean, bean.getCount());
		showTotal();
	}

	@Override
	public void onSubShopCarItem(ShopCarBean bean) {
		changed = bean;
		// The adapter has already lowered the count, so one is added back: a count of "1" stores
		// "2".
		before = String.valueOf(Integer.parseInt(bean.getCount()) + 1);
		post(bean, bean.getCount());
		showTotal();
	}

	@Override
	public void onDeleteShopCarItem(ShopCarBean bean) {
		// With changed cleared, a refused delete restores nothing: the line is already gone from
		// the cart and from the ticked set.
		changed = null;
		post(bean, "0");
		adapter.selectBeans.remove(bean);
		// Removes the goods, found by its exchange id, from the cart list the adapter shows.
		ToShopCarUtils.getInstance().removeAllOnlineMallShopCar(bean.getExchange_id());
		adapter.notifyDataSetChanged();
		showTotal();
	}

	@Override
	public void onSelectShopCarItem(ShopCarBean bean) {
		showTotal();
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
		// Every message is read as a 3007 reply. changed and before hold only the most recently
		// sent change, so a refusal restores that one and updates the list and total.
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.getInt("success") != 1) {
				showToast(json.getString("msg"));
				if (changed != null) {
					changed.setCount(before);
					adapter.notifyDataSetChanged();
					showTotal();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
