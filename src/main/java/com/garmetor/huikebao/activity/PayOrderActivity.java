package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.PayOrderFrag;

/**
 * Paying the open bill of the user's desk: hosts PayOrderFrag.
 */
public class PayOrderActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		setTitle();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new PayOrderFrag()).commit();
		}
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.txt_title)).setText("买单");
	}

	@Override
	protected void findId() {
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
