/*
 * Shows the receipt after a successful payment. onCreate reads a QROrder and a raw JSON string
 * from the intent. initData fills the amount, time, order-number and coupon fields from that
 * JSON's "data" object, or from the QROrder when parsing fails, and findId then writes them and
 * the order's other fields into the views, so initData has to run first. Tapping the success text
 * and going back both lead to the home activity through MyApplication.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.QROrder;

import org.json.JSONObject;

public class QRPaySuccessActivity extends BaseActivity {

    private QROrder mOrder;
    private String couponName, orderNo;
    private String payTime;
    private String payMoney;
    private String totalMoney;
    private String mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrpay_success);
        mOrder = (QROrder)getIntent().getSerializableExtra("order");
        mData = getIntent().getStringExtra("data");
        initData();
        setTitle();
        findId();
        setListener();
    }

    /**
     * Any parse failure, such as an absent "data" object or key, switches all five fields to
     * QROrder values with an empty pay time; keys are read exactly as spelled, e.g.
     * "consume_moeny".
     */
    private void initData() {
        try {
            JSONObject jb = new JSONObject(mData);
            JSONObject data = jb.getJSONObject("data");
            if (data != null) {
                totalMoney = data.getString("consume_moeny");
                payTime = data.getString("createtime");
                orderNo = data.getString("order_number");
                couponName = data.getString("coupon_name");
                payMoney = data.getString("real_consume_money");
            }
        } catch (Exception e) {
            e.printStackTrace();
            totalMoney = mOrder.getTotalMoney();
            payTime = "";
            orderNo = mOrder.getOrderId();
            couponName = mOrder.getCouponName();
            payMoney = mOrder.getPayMoney();
        } finally {
            // The finally block runs on both paths, so a null or empty coupon name is always
            // replaced by a fixed placeholder label.
            if (couponName == null || couponName.length() == 0) {
                couponName = "无";
            }
        }
    }

    /**
     * Store, desk, invite details and the not-discount amount always come from the QROrder, never
     * from the JSON reply.
     */
    @Override
    protected void findId() {
        TextView so_store = (TextView)findViewById(R.id.qr_so_store);
        TextView so_desk = (TextView)findViewById(R.id.qr_so_desk);
        TextView so_invite = (TextView)findViewById(R.id.qr_so_invite);
        LinearLayout so_invite_ll = (LinearLayout)findViewById(R.id.qr_so_invite_ll);

        TextView so_total_money = (TextView)findViewById(R.id.qr_so_total_money);
        TextView so_notdis_money = (TextView)findViewById(R.id.qr_so_notdis_money);
        TextView so_coupon = (TextView)findViewById(R.id.qr_so_coupon);
        TextView so_pay_money = (TextView)findViewById(R.id.qr_so_pay_money);

        TextView so_time = (TextView)findViewById(R.id.qr_suc_order_time);
        TextView so_no = (TextView)findViewById(R.id.qr_suc_order_no);

        so_store.setText(mOrder.getStoreName());
        so_desk.setText(mOrder.getDeskName());

        // The invite row appears only for a non-empty code, shown as "name(code)".
        if (mOrder.getInviteCode() == null || mOrder.getInviteCode().length() == 0) {
            so_invite_ll.setVisibility(View.GONE);
        } else {
            so_invite_ll.setVisibility(View.VISIBLE);
            so_invite.setText(mOrder.getInviteName() + "(" + mOrder.getInviteCode() + ")");
        }

        so_time.setText(payTime);
        so_no.setText(orderNo);

        so_total_money.setText(totalMoney + "元");
        so_notdis_money.setText(
            mOrder.getNotDisMoney() == null ? "0元" : (mOrder.getNotDisMoney() + "元"));
        so_coupon.setText(couponName);
        so_pay_money.setText(payMoney + "元");
        TextView successText = (TextView)findViewById(R.id.qr_pay_suc_text);
        successText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().goHomeActivity();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setTitle() {
        ((RelativeLayout)findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
        TextView titleTV = (TextView)findViewById(R.id.txt_title);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText("支付成功");
    }

    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * Runs the base back handling, then goes home just as the success text does.
     */
    public void onBack(View v) {
        super.onBack(v);
        MyApplication.getInstance().goHomeActivity();
    }

}
