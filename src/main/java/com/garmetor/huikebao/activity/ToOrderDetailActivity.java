/*
 * Shows one order passed in as the "bean" intent extra and lets the user cancel it. The init
 * methods called from findId fill the store and item rows with computed prices, the packaging,
 * freight and contact-the-store rows, the delivery address, and the order number, time and payment
 * method. initTopView sets the title and the buttons from the status code that OrderStatusUtil
 * derives from the bean. cancelOrder posts action 3019; when the reply has success 1 it changes
 * the bean's status fields and calls initTopView again. When the status code is 1, onResume starts
 * a one-second countdown that writes into mPayText; onPause and onDestroy cancel it.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ToOrderDetailActivity extends BaseActivity{

    /**
     * Read from the intent in onCreate. Every init method and cancelOrder read it, and cancelOrder
     * changes its status fields so that initTopView can redraw the top area.
     */
    private OrderInfoBean mBean;
    private TextView mPayText;
    private TextView mCancelText;
    private TextView mTitleText;
    private TextView msubTitle;
    /**
     * A new timer is built on each onResume while the status code is 1. onPause cancels it, and
     * onDestroy cancels it and clears the field.
     */
    MyCountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_order_detail);
        // This must be set before findId, because each init method dereferences it. If the extra
        // is missing, the value is null and those calls throw.
        mBean = (OrderInfoBean) getIntent().getSerializableExtra("bean");
        findId();
        setTitle();
    }

    @Override
    protected void findId() {
        initGoodsInfoView();
        initDistributionView();
        initOrderInfoView();
        initTopView();
    }

    /**
     * Runs at setup, after a successful cancel and one second after the countdown ends. Each time
     * it looks up the views again and reads the current status, so calling it again is how the top
     * area refreshes.
     */
    private void initTopView() {
        TextView pay = (TextView) findViewById(R.id.od_order_pay);
        TextView cancel = (TextView) findViewById(R.id.od_order_cancel);
        mCancelText = cancel;
        mPayText = pay;

        // Only code 2 shows the cancel button. Every other code hides both buttons.
        int statusCode = OrderStatusUtil.orderStatusCode(mBean);
        if (statusCode == 2) {
            cancel.setVisibility(View.VISIBLE);

            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrder();
                }
            });
            pay.setVisibility(View.GONE);
        }else {
            cancel.setVisibility(View.GONE);
            pay.setVisibility(View.GONE);
        }

        // The listener is attached whatever the status is. The button only gets taps while it is
        // visible.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });

        TextView title = (TextView) findViewById(R.id.od_title);
        // The title and subtitle get the same status text from OrderStatusUtil, and the subtitle
        // is hidden further down.
        title.setText(OrderStatusUtil.payTextWithOrder(mBean));
        TextView subTitle = (TextView) findViewById(R.id.od_sub_title);
        subTitle.setText(OrderStatusUtil.payTextWithOrder(mBean));

        mTitleText = title;
        msubTitle = subTitle;
        // The pay button and the subtitle end up hidden whichever branch ran above.
        mPayText.setVisibility(View.GONE);
        msubTitle.setVisibility(View.GONE);
    }

    private void initOrderInfoView() {
        TextView order = (TextView) findViewById(R.id.od_order_no);
        TextView orderPay = (TextView) findViewById(R.id.od_order_pay_way);
        TextView orderTime = (TextView) findViewById(R.id.od_order_time);

        order.setText(mBean.getCode());


        orderTime.setText(mBean.getCreate_time());

        String paymentCode = mBean.getPaymentCode();
        // An empty or null payment code shows as "--".
        orderPay.setText(TextUtils.isEmpty(paymentCode) ? "--" : paymentCode);
    }

    private void initDistributionView() {
        TextView dis = (TextView) findViewById(R.id.od_address);
        // The address goes on the first line, then the name and phone separated by three spaces.
        // Through string concatenation, a null field shows up as the text "null".
        String content = mBean.getReceiveAddress()  + "\n" + mBean.getReceiveName() + "   " + mBean.getReceivePhone();
        dis.setText(content);
    }

    /**
     * Adds one order_detail_item row per item, then three fixed rows in this order: packaging fee,
     * freight, and a contact row whose price shows the order total.
     */
    private void initGoodsInfoView() {
        TextView name = (TextView) findViewById(R.id.od_store_name);
        name.setText(mBean.getStore_name());


        LinearLayout ll = (LinearLayout) findViewById(R.id.ordet_detail_ll);
        for (int i = 0; i < mBean.getItem_list().size(); i++) {
            ShopCarBean bean = mBean.getItem_list().get(i);
            // The row is inflated with a null parent, so its root layout params are dropped and
            // the LinearLayout's defaults apply when it is added.
            View addView = LayoutInflater.from(this).inflate(R.layout.order_detail_item,  null);
            ll.addView(addView);
            TextView goodsName = (TextView) addView.findViewById(R.id.order_detail_goods_name);
            TextView goodsCount = (TextView) addView.findViewById(R.id.order_detail_goods_count);
            TextView goodsPrice = (TextView) addView.findViewById(R.id.order_detail_goods_price);

            goodsName.setText(bean.getGoodsname());
            goodsCount.setText("x" + bean.getCount());
            // Both values must be numeric strings, or parsing throws. For example "5.00" × "2" =
            // 10.0 shows as "¥10 ", because "0.##" drops trailing zeros.
            double readPrice = Double.parseDouble(bean.getReadyMoney());
            int count = Integer.parseInt(bean.getCount());
            DecimalFormat df = new DecimalFormat("0.##");
            goodsPrice.setText("¥" + df.format(readPrice * count) + " ");
        }

        View addView = LayoutInflater.from(this).inflate(R.layout.order_detail_item,  null);
        ll.addView(addView);
        TextView goodsName = (TextView) addView.findViewById(R.id.order_detail_goods_name);
        TextView goodsCount = (TextView) addView.findViewById(R.id.order_detail_goods_count);
        TextView goodsPrice = (TextView) addView.findViewById(R.id.order_detail_goods_price);
        goodsName.setText("包装费");
        goodsCount.setText("");
        // The packaging fee is shown exactly as the server string gives it, without the
        // DecimalFormat used for item rows.
        goodsPrice.setText("¥" + mBean.getBoxprice());


        View addFreightView = LayoutInflater.from(this).inflate(R.layout.order_detail_item,  null);
        ll.addView(addFreightView);
        TextView freightName = (TextView) addFreightView.findViewById(R.id.order_detail_goods_name);
        TextView freightCount = (TextView) addFreightView.findViewById(R.id.order_detail_goods_count);
        TextView freightPrice = (TextView) addFreightView.findViewById(R.id.order_detail_goods_price);
        freightName.setText("运费");
        if (mBean.getAddressDistance() != null && mBean.getAddressDistance().length() > 0) {
            // Parsed as an int, so "2350" gives 2350 / 1000.0 = 2.35 and shows "2.35 km". A
            // decimal string such as "2350.5" throws NumberFormatException.
            int distance = Integer.parseInt(mBean.getAddressDistance());
            freightCount.setText(String.format("%.2f km", distance / 1000.0));    /// 单位为 米
        } else {
            freightCount.setText("");
        }
        freightPrice.setText("¥" + mBean.getFreight());

        View addTakeView = LayoutInflater.from(this).inflate(R.layout.order_detail_item,  null);
        ll.addView(addTakeView);
        TextView takeName = (TextView) addTakeView.findViewById(R.id.order_detail_goods_name);
        TextView takeCount = (TextView) addTakeView.findViewById(R.id.order_detail_goods_count);
        TextView takePrice = (TextView) addTakeView.findViewById(R.id.order_detail_goods_price);
        takeName.setText("联系商家");
        // INVISIBLE rather than GONE, so the count view still takes up its space in the row.
        takeCount.setVisibility(View.INVISIBLE);
        // This row's price is the order total from getTatal, shown in larger, darker text. The
        // name text is what the user taps to call.
        takePrice.setText("¥" + mBean.getTatal());
        takePrice.setTextColor(Color.parseColor("#333333"));
        takePrice.setTextSize(16);

        takeName.setTextColor(Color.parseColor("#fffd8c2d"));

        takeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String store_phone = mBean.getStore_phone();
                // An empty phone string shows a toast and does not dial.
                if (store_phone.isEmpty()) {
                    showToast("暂无联系电话");
                    return;
                }
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.READ_PHONE_STATE;
                // The phone-state permission check runs first, then PhoneUtil.callPhone is given
                // the store number in the same click.
                checkPermissions(permissions);
                PhoneUtil.callPhone(ToOrderDetailActivity.this, store_phone);
            }
        });
    }


    private void payOrder() {
        Intent intent = new Intent(this, HKBPayActivity.class);
        intent.putExtra("payment", mBean);
        intent.putExtra("buyType", "3");
        startActivity(intent);
    }

    private void finishOrder(){
        // 完成
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", String.valueOf(3018));
        maps.put("user_id", id);
        maps.put("token", token);
        maps.put("order_id", mBean.getId());

        HttpRequestUtils.httpRequestData(3018, maps, this, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                try {
                    String obj = (String)msg.obj;
                    JSONObject object = new JSONObject(obj);
                    int success = object.getInt("success");
                    if (success == 1) {
                        mBean.setStatus("4");
                        initTopView();
                    }else {
                        showToast(object.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                showToast("请求失败");
            }
        });
    }

    /** 取消订单 */
    private void cancelOrder() {
        // The request sends action 3019 with the stored user id, token and the order id. If either
        // preference is missing, the literal "1111" is sent instead.
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", String.valueOf(3019));
        maps.put("user_id", id);
        maps.put("token", token);
        maps.put("order_id", mBean.getId());
        // The dialog is only touched if the base class created one. Both onResponse and onError
        // dismiss it.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        HttpRequestUtils.httpRequestData(3019, maps, this, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                try {
                    String obj = (String)msg.obj;
                    JSONObject object = new JSONObject(obj);
                    int success = object.getInt("success");
                    // success 1 means the order was cancelled. Status becomes "6" and payment
                    // status "3", and initTopView then rebuilds the buttons and title from those
                    // values.
                    if (success == 1) {
                        showToast("订单取消成功");
                        mBean.setStatus("6");
                        mBean.setPaymentStatus("3");
                        initTopView();
                    }else {
                        // Any other success value shows the server's msg text.
                        showToast(object.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                showToast("请求失败");
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setTitle() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_left);
        rl.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText("订单详情");
    }

    /**
     * Runs the base back handling, then finishes this screen.
     */
    public void onBack(View v) {
        super.onBack(v);
        finish();
    }

    @Override
    public void handleMsg(Message msg) {

    }



    /**
     * Writes the remaining time into mPayText on each tick. When it runs out, it calls initTopView
     * one second later so the top area is rebuilt from the order's current status.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mPayText != null)
                mPayText.setText("去支付，支付剩余" + TimeUtils.timeString(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTopView();
                }
            }, 1000);
        }
    }


    public class ODAdapter extends ArrayAdapter<ShopCarBean> {

        public ODAdapter(Context context, int resource, List<ShopCarBean> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView= LayoutInflater.from(getContext()).inflate(R.layout.order_detail_item,parent,false);
            }

            return convertView;
        }
    }


    /**
     * Each resume builds a new timer from the interval TimeUtils derives from getRemaining_time.
     * After a pause and resume, the countdown restarts from a freshly computed value rather than
     * where it stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();


        int statusCode = OrderStatusUtil.orderStatusCode(mBean);
        if (statusCode == 1) {
            long time = TimeUtils.getIntervalTimeForNow(mBean.getRemaining_time());
            mTimer = new MyCountDownTimer(time, 1000);
            mTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled but not cleared here, and the next onResume replaces it.
        if (mTimer != null) {
            mTimer.cancel();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }



}
