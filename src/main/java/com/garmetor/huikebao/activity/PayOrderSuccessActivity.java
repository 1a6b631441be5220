/*
 * Shows a payment reply that arrives as a JSON string in the data extra. It displays the reply's
 * top-level msg and, when a nested data object is present, its pay_money after a yuan sign. This
 * screen sends no requests.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;

import org.json.JSONObject;

/**
 * The paid bill: the server's answer to the payment ("data") shows its message and the amount paid.
 */
public class PayOrderSuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order_success);
		setTitle();
		findId();
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.txt_title)).setText("支付成功");
	}

	@Override
	protected void findId() {
		// A missing or malformed extra, or a missing msg, is caught and logged, and the views keep
		// their layout text.
		try {
			JSONObject json = new JSONObject(getIntent().getStringExtra("data"));
			((TextView) findViewById(R.id.tv_msg)).setText(json.getString("msg"));
			// optJSONObject returns null when data is absent or isn't an object, and then the
			// amount view is left alone; a missing pay_money shows the sign by itself.
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				((TextView) findViewById(R.id.tv_money)).setText("¥" + data.optString("pay_money"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
