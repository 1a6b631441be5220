/*
 * Lets the user pay for the order passed in the "payment" intent extra: it shows only the payment
 * methods the order allows, counts down to the order's payment deadline, and can pop up an order
 * summary. Tapping a method row sets mPayType. The pay button then either sends request 3014
 * directly (Alipay, WeChat) or first collects a pay password through PayPasswordUtil (stored-value
 * card). handleMsg reads the server reply and uses mPayType to pass it to the Alipay wrapper or
 * the WeChat utility, or to go straight to the success screen. WeChat results arrive later as a
 * BaseResp event on EventBus, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.alipay.PayManager;
import com.garmetor.huikebao.model.HKBpaySuccessBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.PaymentBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.TimeUtils;
import com.garmetor.huikebao.utils.WXPayUtil;
import com.garmetor.huikebao.view.PayInfoPopWindow;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class HKBPayActivity extends BaseActivity {

    private LinearLayout pay_zfb;
    private ImageView pay_zfb_sel;
    private LinearLayout pay_wx;
    private ImageView pay_wx_sel;
    private LinearLayout pay_ye;
    private ImageView pay_ye_sel;
    private TextView pay_action;
    /**
     * Holds the selected method as the server's payMethod code ("1", "2" or "3"). It stays null
     * until a row is tapped. handleMsg reads it to decide how to interpret the reply, so it must
     * still match the request that produced that reply.
     */
    private String mPayType;
    private TextView timeText;
    private TextView storeNameText;
    private TextView priceView;
    private OrderInfoBean mOrderInfoBean;
    private LinearLayout ll_info;

    /**
     * Created fresh in each onResume and cancelled in onPause and onDestroy.
     */
    private MyCountDownTimer mTimer;
    /**
     * Kept as the anchor view for the password and order-info popups.
     */
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_hkbpay, null, false);
        setContentView(parentView);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mOrderInfoBean = (OrderInfoBean) getIntent().getSerializableExtra("payment");
        setTitle();
        findId();
        setListener();

        // findId hid all three rows, so only the method ids listed by the order become visible.
        // Ids other than 1 to 3 are ignored, and an id that is not a number makes Integer.parseInt
        // throw.
        if (mOrderInfoBean != null && mOrderInfoBean.getPayment_list() != null) {
            for (PaymentBean paymentBean : mOrderInfoBean.getPayment_list()) {
                //1储值卡支付,2支付宝支付,3微信支付
                if (Integer.parseInt(paymentBean.getId()) == 1) {
                    pay_ye.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(paymentBean.getId()) == 2) {
                    pay_zfb.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(paymentBean.getId()) == 3) {
                    pay_wx.setVisibility(View.VISIBLE);
                }
            }
        }
        // When the store name is empty, a fixed label meaning "mall order" is shown instead.
        if (TextUtils.isEmpty(mOrderInfoBean.getStore_name())) {
            storeNameText.setText("商城订单");
        } else {
            storeNameText.setText(mOrderInfoBean.getStore_name());
        }
        // The yuan sign is prefixed to the total exactly as it was received, with no formatting.
        priceView.setText("¥" + mOrderInfoBean.getTatal());
    }

    @Override
    protected void findId() {
        pay_zfb = (LinearLayout) findViewById(R.id.pay_zfb);
        pay_zfb_sel = (ImageView) findViewById(R.id.pay_zfb_sel);

        pay_wx = (LinearLayout) findViewById(R.id.pay_wx);
        pay_wx_sel = (ImageView) findViewById(R.id.pay_wx_sel);

        pay_ye = (LinearLayout) findViewById(R.id.pay_ye);
        pay_ye_sel = (ImageView) findViewById(R.id.pay_ye_sel);
        pay_action = (TextView) findViewById(R.id.pay_action);

        timeText = (TextView) findViewById(R.id.pay_time);
        storeNameText = (TextView) findViewById(R.id.pay_store);
        priceView = (TextView) findViewById(R.id.pay_price);
        ll_info = (LinearLayout) findViewById(R.id.pay_info);

        // Every row starts hidden, and onCreate reveals them from the payment list, so findId must
        // run before that loop.
        pay_ye.setVisibility(View.GONE);
        pay_zfb.setVisibility(View.GONE);
        pay_wx.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        pay_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three row handlers act as a radio group. Each one marks its own indicator,
                // clears the other two, and records its payMethod code.
                pay_zfb_sel.setImageResource(R.drawable.pay_yes_sel);
                pay_wx_sel.setImageResource(R.drawable.pay_no_sel);
                pay_ye_sel.setImageResource(R.drawable.pay_no_sel);
                mPayType = "2";
            }
        });
        pay_ye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_zfb_sel.setImageResource(R.drawable.pay_no_sel);
                pay_wx_sel.setImageResource(R.drawable.pay_no_sel);
                pay_ye_sel.setImageResource(R.drawable.pay_yes_sel);
                mPayType = "1";
            }
        });
        pay_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_zfb_sel.setImageResource(R.drawable.pay_no_sel);
                pay_wx_sel.setImageResource(R.drawable.pay_yes_sel);
                pay_ye_sel.setImageResource(R.drawable.pay_no_sel);
                mPayType = "3";
            }
        });
        // With no method chosen, this toasts "please choose a payment method". Codes 2 and 3
        // request immediately with an empty password. Code 1 opens the password popup, and that
        // popup sends the request.
        pay_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayType == null) {
                    showToast("请选择支付方式");
                    return;
                }
                if ("2".equals(mPayType) || "3".equals(mPayType)) {
                    httpRequestData(mPayType, "");
                } else if ("1".equals(mPayType)) {
                    showPayPop(null);
                }
            }
        });

        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary is plain text: name and phone, then the address, then a "-"
                // separator, then one "name   xN" line per item. The title is the store name plus
                // "takeaway order", or "mall order" when there is no store name.
                String content = "";
                content += mOrderInfoBean.getReceiveName() + "   " + mOrderInfoBean.getReceivePhone() + "\n";
                content += mOrderInfoBean.getReceiveAddress() + "\n";
                content += "-\n";
                for (ShopCarBean shopCarBean : mOrderInfoBean.getItem_list()) {
                    content += shopCarBean.getGoodsname() + "   " + "x" + shopCarBean.getCount() + "\n";
                }
                String title = TextUtils.isEmpty(mOrderInfoBean.getStore_name()) ? "商城订单" : mOrderInfoBean.getStore_name() + "外卖订单";
                PayInfoPopWindow payInfoPopWindow = new PayInfoPopWindow(HKBPayActivity.this,title, content);
                payInfoPopWindow.showAtLocation(parentView, Gravity.TOP, 0, 0);
            }
        });
    }

    private void showPayPop(View v) {
        // The popup is shown over parentView. The listener receives the entered password and sends
        // the card payment request with it.
        PayPasswordUtil.initPopupWindow(context, parentView, configWindowAlpha());
        PayPasswordUtil.setOnClickListener(new PayPasswordUtil.MyOnClickListener() {
            @Override
            public void OnClickListener(String psw) {
                httpRequestData("1", psw);
            }
        });
    }

    /**
     * 获取网络数据
     *
     * @param type 1储值卡支付,2支付宝支付,3微信支付
     */
    private void httpRequestData(String type, String psw) {
        // Records the type again so that handleMsg parses the reply the same way this request was
        // made.
        mPayType = type;
        // The user id and token come from stored preferences, with "1111" as the fallback when
        // either is missing.
        String mId = SPUtil.getSPUser(this).getString(
                SPUtil.id, "1111");
        String mToken = SPUtil.getSPUser(this).getString(
                SPUtil.token, "1111");
        Map<String, String> pramMap = new HashMap<>();
        pramMap.put("action", "3014");
        pramMap.put("user_id", mId);
        pramMap.put("token", mToken);
        pramMap.put("order_id", mOrderInfoBean.getId());
        pramMap.put("payMethod", type);
        // pay_password is added only for card payments, encrypted through AES128Util. If
        // encryption throws, the trace is printed and the request is still sent without
        // pay_password.
        if(type.equals("1")){
            try {
                pramMap.put("pay_password", AES128Util.encrypt(psw, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The reply comes back to handleMsg with what set to 3014.
        getData(3014, pramMap, null);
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
    public void handleMsg(Message msg) {
        // A reply with success of 1 continues by method: WeChat reads the object at data.msg,
        // Alipay passes the data string, and card goes straight to yePay. Any other success value
        // toasts the server's msg. A JSONException is only printed, so the user sees nothing.
        if (msg.what == 3014) {
            try {
                String json = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(json);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");

                if (success == 1) {
                    if ("3".equals(mPayType)) {
                        wxPay(jsonObject.getJSONObject("data").getJSONObject("msg"));
                    } else if ("2".equals(mPayType)) {
                        zfbPay(jsonObject.getString("data"));
                    } else if ("1".equals(mPayType)) {
                        yePay(jsonObject);
                    }
                } else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void zfbPay(String jsonStr) {
        // On success the PayManager callback opens the success screen labelled Alipay. Failure
        // shows the returned text, and cancel shows "not paid".
        PayManager.play(this, jsonStr, new PayManager.PayResultLinstener() {
            @Override
            public void onPaySuccess(String str) {
                goPaySuccessActivity("支付宝支付");
            }

            @Override
            public void onPayFailed(String str) {
                showMessage(str);
            }

            @Override
            public void onPayCancel() {
                showMessage("未支付");
            }
        });
    }

    private void showMessage(String msg){
        Looper.prepare();
        showToast(msg);
        Looper.loop();
    }

    /**
     * For the card method, a success reply is enough to open the success screen. paramObject is
     * not read.
     */
    private void yePay(JSONObject paramObject) {
        goPaySuccessActivity("储值卡支付");
    }

    private void wxPay(JSONObject data) {
        // The WeChat outcome does not return here. It arrives as a BaseResp through EventBus in
        // onResp.
        new WXPayUtil().wxPay(HKBPayActivity.this,data);
    }

    @Subscribe
    public void onResp(BaseResp resp) {
        if (String.valueOf(resp.errCode).equals("0")) {
            //支付成功
            showToast("支付成功");
            goPaySuccessActivity("微信支付");
        } else if (String.valueOf(resp.errCode).equals("-2")) {
            showToast("未支付");
        } else {
            showToast("支付失败");
        }
    }

    /**
     * The success bean copies the order code, receiver name and total, plus the "buyType" extra as
     * its type. The success screen uses that type for its back and view-order navigation.
     */
    private void goPaySuccessActivity(String payWay) {
        HKBpaySuccessBean bean = new HKBpaySuccessBean();
        bean.setOrderNo(mOrderInfoBean.getCode());
        bean.setContact(mOrderInfoBean.getReceiveName());
        bean.setPayWay(payWay);
        bean.setPrice(mOrderInfoBean.getTatal());
        bean.setType(getIntent().getStringExtra("buyType"));
        Intent intent = new Intent(this, HKBPaySuccessActivity.class);
        intent.putExtra("info", bean);
        startActivity(intent);
    }


    @Override
    public void onBack(View view) {
        super.onBack(view);
        goBack();
    }

    /**
     * Handed to PayPasswordUtil together with the popup so it can adjust this window while the
     * popup is open.
     */
    public Window configWindowAlpha() {
        return getWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The buyType decides where back goes: null or an unknown value goes home, "1" to the goods
     * list, "2" to the online mall, and "3" simply finishes this screen.
     */
    private void goBack(){
        String type = getIntent().getStringExtra("buyType");
        if (type == null) {
            MyApplication.getInstance().goHomeActivity();
        } else if (type.equals("1")) {
            MyApplication.getInstance().toGoodsListActivity();
        } else if (type.equals("2")) {
            MyApplication.getInstance().toOnlineMallActivity();
        }else if(type.equals("3")){
            finish();
        } else {
            MyApplication.getInstance().goHomeActivity();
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

    /**
     * On each tick, timeText shows the remaining time formatted by TimeUtils. On finish, the pay
     * button is disabled.
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    从开始调用start()到倒计时完成和onFinish()被调用的毫秒数。
         * @param countDownInterval 在第一个和最后一个接口间的时间间隔。 调用onTick(long)回调。
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timeText != null) {
                timeText.setText("支付剩余" + TimeUtils.timeString(millisUntilFinished));
            }
        }

        @Override
        public void onFinish() {
            setTimeoutText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The remaining time is derived from the order's remaining_time. A positive value starts a
        // timer that ticks every 1000 ms. A value of zero or below shows the timeout state at
        // once.
        long time = TimeUtils.getIntervalTimeForNow(mOrderInfoBean.getRemaining_time());
        if (time > 0) {
            mTimer = new MyCountDownTimer(time, 1000);
            mTimer.start();
        }else{
            setTimeoutText();
        }
    }

    private void setTimeoutText() {
        // The message means "order timed out, please order again". The pay button turns grey and
        // stops accepting clicks.
        timeText.setText("订单已超时，请重新下单");

        int color = Color.parseColor("#777777");
        pay_action.setBackgroundColor(color);
        pay_action.setEnabled(false);
        pay_action.setClickable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled while the screen is paused. onResume rebuilds it from the
        // deadline, so the countdown stays correct after returning.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
