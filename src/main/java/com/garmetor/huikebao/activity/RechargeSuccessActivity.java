/*
 * Shows a finished recharge from the intent extras. onCreate sets the layout before setTitle and
 * findId because both look up views in it, and findId fills the three texts from the "bean" order
 * and the "payway" string. setListener and handleMsg do nothing, and the back button only finishes
 * the activity.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.RechargeOrderDataBean;

/**
 * A done recharge: the amount, what came with it and how it was paid ("bean", "payway").
 */
public class RechargeSuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		setTitle();
		findId();
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.txt_title)).setText("充值成功");
	}

	@Override
	protected void findId() {
		// The caller must put a RechargeOrderDataBean under "bean", with its data and recharge
		// set, before starting this activity.
		RechargeOrderDataBean bean = (RechargeOrderDataBean) getIntent().getSerializableExtra("bean");
		RechargeOrderDataBean.RechargeOrderInfoBean order = bean.getData().getRecharge();
		((TextView) findViewById(R.id.tv_money)).setText("充值金额：" + order.getRecharge_money() + "元");
		((TextView) findViewById(R.id.tv_gift)).setText("赠送金额：" + order.getRecharge_gift_money() + "元  赠送积分："
				+ order.getRecharge_gift_score());
		((TextView) findViewById(R.id.tv_payway)).setText("支付方式：" + getIntent().getStringExtra("payway"));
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
