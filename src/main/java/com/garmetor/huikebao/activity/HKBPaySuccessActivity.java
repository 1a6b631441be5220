/*
 * Shows a completed payment from the HKBpaySuccessBean in the "info" extra: order number, payment
 * way, contact and price. The bean is kept in mBean because its type (the buyType carried over
 * from the pay screen) drives both the view-order button and back navigation. The home button
 * always goes to the home activity.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.HKBpaySuccessBean;

public class HKBPaySuccessActivity extends BaseActivity {

    private TextView orderNoText;
    private TextView payWayText;
    private TextView contactText;
    private TextView priceText;
    private TextView seeOrderText;
    private TextView goHomeText;

    private HKBpaySuccessBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hkbpay_success);
        setTitle();
        findId();
        setListener();
        // The "info" extra must be present, because its fields are read immediately below.
        HKBpaySuccessBean bean = (HKBpaySuccessBean) getIntent().getSerializableExtra("info");
        orderNoText.setText(bean.getOrderNo());
        payWayText.setText(bean.getPayWay());
        contactText.setText(bean.getContact());
        priceText.setText(bean.getPrice());
        mBean = bean;
    }

    @Override
    protected void findId() {
        orderNoText = (TextView) findViewById(R.id.ps_order_no);
        payWayText = (TextView) findViewById(R.id.ps_pay_way);
        contactText = (TextView) findViewById(R.id.ps_contact);
        priceText = (TextView) findViewById(R.id.ps_price);
        seeOrderText = (TextView) findViewById(R.id.ps_see_order);
        goHomeText = (TextView) findViewById(R.id.ps_go_home);
    }

    @Override
    protected void setListener() {
        goHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        seeOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HKBPaySuccessActivity.this, MyOrderActivity.class);
                // Types "1" and "2" are passed on as an int "type" extra. Any other type opens the
                // order list with no extra.
                if ("1".equals(mBean.getType())) {
                    intent.putExtra("type", 1);
                } else if ("2".equals(mBean.getType())) {
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("订单支付");
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        goBack();
    }

    private void goHome(){
        MyApplication.getInstance().goHomeActivity();
    }

    /**
     * Uses the same mapping as the pay screen, except that type "3" opens the order list through
     * the application instead of finishing. Null or unknown types go home.
     */
    private void goBack() {
        if (mBean.getType() == null) {
            goHome();
        } else if (mBean.getType().equals("1")) {
            MyApplication.getInstance().toGoodsListActivity();
        } else if (mBean.getType().equals("2")) {
            MyApplication.getInstance().toOnlineMallActivity();
        }else if(mBean.getType().equals("3")){
            MyApplication.getInstance().toMyOrderActivity();
        } else {
            goHome();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through goBack, the same as the title bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleMsg(Message msg) {

    }
}
