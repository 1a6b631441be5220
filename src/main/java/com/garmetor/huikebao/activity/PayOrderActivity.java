package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.PayOrderFrag;

/**
 * Paying the open bill of the user's desk: hosts PayOrderFrag and has it fetch the bill each time
 * the screen comes back.
 */
public class PayOrderActivity extends BaseActivity {
	private PayOrderFrag payOrderFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		setTitle();
		payOrderFrag = new PayOrderFrag();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_container, payOrderFrag).commit();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		payOrderFrag.updateInfo();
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
