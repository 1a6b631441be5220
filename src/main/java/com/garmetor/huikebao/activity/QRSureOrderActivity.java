/*
 * Takes the order from the order extra or, when that extra is absent, fetches it with action 6008
 * and binds it once the reply arrives. Because findId here fills the views from the order, it runs
 * only after mOrder is set. Paying opens PayPasswordUtil's popup, and the typed password is
 * encrypted and posted as action 6006. handleMsg chooses what to do from msg.what and the reply's
 * success value.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.QROrder;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.PayErrorDialog;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms a QR order ("order", or "order_id" to fetch it with action 6008) and pays it from the
 * stored-value card with the pay password (action 6006); then QRPaySuccessActivity.
 */
public class QRSureOrderActivity extends BaseActivity {
	private QROrder mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrsure_order);
		setTitle();
		// Listeners are set before the order exists, and showPayPop returns early while mOrder is
		// null, so a tap before the fetch finishes does nothing.
		setListener();
		mOrder = (QROrder) getIntent().getSerializableExtra("order");
		if (mOrder != null) {
			findId();
		} else {
			Map<String, String> map = params("6008");
			map.put("order_id", getIntent().getStringExtra("order_id"));
			getData(6008, map, mProgressDialog);
		}
	}

	/**
	 * Builds the fields both requests share; callers add order_id and, for payment, the encrypted
	 * password.
	 */
	private Map<String, String> params(String action) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", action);
		map.put("company_id", "1");
		map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
		return map;
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.txt_title)).setText("确认订单");
	}

	@Override
	protected void findId() {
		((TextView) findViewById(R.id.qr_so_store)).setText(mOrder.getStoreName());
		((TextView) findViewById(R.id.qr_so_desk)).setText(mOrder.getDeskName());
		((TextView) findViewById(R.id.qr_so_total_money)).setText(mOrder.getTotalMoney() + "元");
		((TextView) findViewById(R.id.qr_so_coupon)).setText(mOrder.getCouponName());
		((TextView) findViewById(R.id.qr_so_pay_money)).setText(mOrder.getPayMoney() + "元");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPayPop(v);
			}
		});
	}

	private void showPayPop(View v) {
		if (mOrder == null) {
			return;
		}
		// The popup is set up on each call, and its password callback is registered through
		// PayPasswordUtil's static setter.
		PayPasswordUtil.initPopupWindow(this, v, getWindow());
		PayPasswordUtil.setOnClickListener(new PayPasswordUtil.MyOnClickListener() {
			@Override
			public void OnClickListener(String password) {
				Map<String, String> map = params("6006");
				map.put("order_id", mOrder.getOrderId());
				map.put("pay_password", AES128Util.encrypt(password, "YOUR_AES_KEY", "YOUR_AES_IV"));
				getData(6006, map, mProgressDialog);
			}
		});
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
		// Messages with what 101 are skipped before parsing; every other message must carry a JSON
		// string in obj.
		if (msg.what == 101) {
			return;
		}
		try {
			String response = (String) msg.obj;
			JSONObject json = new JSONObject(response);
			int success = json.getInt("success");
			if (msg.what == 6008 && success == 1) {
				// getString returns the nested data object as JSON text, which Gson maps onto
				// QROrder before the views are filled.
				mOrder = new Gson().fromJson(json.getString("data"), QROrder.class);
				findId();
			} else if (msg.what == 6006 && success == 1) {
				Intent intent = new Intent(this, QRPaySuccessActivity.class);
				// The next screen gets the order and the whole reply string, passed as data.
				intent.putExtra("order", mOrder);
				intent.putExtra("data", response);
				startActivity(intent);
				finish();
			} else if (msg.what == 6006 && success == 3) {
				PayErrorDialog.showDialog(this);
				PayErrorDialog.setOnClickListener(new PayErrorDialog.MyOnClickListener() {
					@Override
					public void OnClickListener(View v) {
						showPayPop(findViewById(R.id.btn_pay));
					}
				});
			} else {
				// Any other case, including a failed fetch that leaves mOrder null, shows the
				// server's msg.
				showToast(json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
