/*
 * Shows the recharge order passed in by Intent, lets the user pick one of the payment channels the
 * order allows, and starts payment. Tapping a channel row stores its id and sends an action 1039
 * request. handleMsg reads the pay_type in the reply and hands the payload to PayManager
 * ("alipay") or WXPayUtil ("wxpay"). PayManager reports back through a listener and the "wxpay"
 * flow through an EventBus BaseResp event. Both open RechargeSuccessActivity on success.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.alipay.PayManager;
import com.garmetor.huikebao.model.RechargeOrderDataBean;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.WXPayUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值购买方式选择界面
 */

public class RechargeWayActivity extends BaseActivity {


    private String number = "";
    /**
     * Id of the tapped channel. The row listener sets it just before commiteData sends it as
     * pay_type.
     */
    private String pay_channel = "";
    /**
     * Order data from the "bean" extra. It supplies the amounts, the allowed channels and the
     * order_id, and is passed on unchanged to the success screen.
     */
    private RechargeOrderDataBean mBean;
    private RelativeLayout rl_weixin, rl_alipay;
    /**
     * Display strings for the order summary, each "0" when the server field is null.
     */
    private String recharge_money, recharge_gift_money, recharge_gift_score, recharge_gift_coupon;
    /**
     * Set in findId from the pay type whose id is "wxpay" (or "alipay" below); the matching row is
     * made visible at the same moment.
     */
    RechargeOrderDataBean.RechargePayTypeBean mWxpayBean;
    RechargeOrderDataBean.RechargePayTypeBean mAlipayBean;
    private String recharge_type, order_number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_way);

        // Registers before any payment can start, so the BaseResp event from the "wxpay" flow
        // reaches onResp. The isRegistered check avoids the exception EventBus throws on a second
        // register; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mBean = (RechargeOrderDataBean) this.getIntent().getSerializableExtra("bean");
        RechargeOrderDataBean.RechargeOrderInfoBean mOrderBean = mBean.getData().getRecharge();

        // These fallbacks keep the labels readable: for example, a null gift score shows as "0积分"
        // rather than "null积分".
        recharge_money = mOrderBean.getRecharge_money() != null ? mOrderBean.getRecharge_money() : "0";
        recharge_gift_money = mOrderBean.getRecharge_gift_money() != null ? mOrderBean.getRecharge_gift_money() : "0";
        recharge_gift_score = mOrderBean.getRecharge_gift_score() != null ? mOrderBean.getRecharge_gift_score() : "0";
        recharge_gift_coupon = mOrderBean.getCoupon_name() != null ? mOrderBean.getCoupon_name() : "0";
        number = this.getIntent().getStringExtra("number");

        // Order matters here: findId shows the fields set above, and setListener uses the rows
        // that findId looks up.
        setTitle(); // 初始化标题
        findId(); // 获取控件的id
        setListener(); // 给控件设置监听
    }

    @Override
    protected void findId() {
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        TextView tv_recharge_money = (TextView) findViewById(R.id.tv_chongzhi_money);
        TextView tv_recharge_gift_money = (TextView) findViewById(R.id.tv_song_money);
        TextView tv_recharge_gift_score = (TextView) findViewById(R.id.tv_song_jifen);
        TextView tv_recharge_gift_coupon = (TextView) findViewById(R.id.tv_song_juanbao);


        tv_recharge_money.setText(recharge_money + "元");
        tv_recharge_gift_money.setText(recharge_gift_money + "元");
        tv_recharge_gift_score.setText(recharge_gift_score + "积分");
        tv_recharge_gift_coupon.setText(recharge_gift_coupon);

        List<RechargeOrderDataBean.RechargePayTypeBean> list = mBean.getData()
                .getPay_type();
        // Each pay type with id "wxpay" or "alipay" reveals its row and is kept for that row's
        // listener; other ids are ignored. The loop variable shadows the mBean field.
        for (RechargeOrderDataBean.RechargePayTypeBean mBean : list) {
            if ("wxpay".equals(mBean.getId())) {
                rl_weixin.setVisibility(View.VISIBLE);
                mWxpayBean = mBean;
            }
            if ("alipay".equals(mBean.getId())) {
                rl_alipay.setVisibility(View.VISIBLE);
                mAlipayBean = mBean;
            }
        }
    }

    @Override
    protected void setListener() {
        rl_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row's own bean id, for example "wxpay", becomes the pay_type of the request.
                pay_channel = mWxpayBean.getId();
                commiteData();
            }
        });
        rl_alipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pay_channel = mAlipayBean.getId();
                commiteData();
            }
        });
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.txt_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.recharge_way);
    }

    private void commiteData() {
        // User id and token come from the saved login, the same keys RegisterActivity writes;
        // "1111" is used if a key is absent.
        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "1039");
        map.put("user_id", user_id);
        map.put("token", token);
        map.put("order_id", mBean.getData().getRecharge().getOrder_id());
        map.put("pay_type", pay_channel);
        // 1039 is also the what value that handleMsg matches for the reply.
        getData(1039, map,mProgressDialog);

    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 101) {
            // 请求失败
        } else if (msg.what == 1039) {
            String json = (String) msg.obj;
            JSONObject data = null;
            try {
                data = new JSONObject(json);
                int success = data.getInt("success");
                String message = data.getString("msg");
                JSONObject dataJson = data.getJSONObject("data");
                // The branch follows the pay_type echoed in the reply, not pay_channel; any value
                // other than the two handled ones does nothing.
                String pay_type = dataJson.getString("pay_type");
                if (success == 1) {
                    if ("wxpay".equals(pay_type)) { // 微信支付

                        JSONObject jsonObj = dataJson.getJSONObject("wxpay_data");
                        // For "wxpay", the payment fields sit in data.wxpay_data.msg and go to
                        // WXPayUtil as a JSONObject.
                        wxPay(jsonObj.getJSONObject("msg"));

                    } else if ("alipay".equals(pay_type)) { //支付宝支付

                        // For "alipay", the order string is data.alipay_data, passed on as is.
                        String alipayRequest = dataJson.getString("alipay_data");
                        zfbPay(alipayRequest);
                    }
                } else {  // 请求失败 提示用户失败信息
                    showToast(message);
                }

            } catch (JSONException e) {
                // Malformed JSON or a missing key ends here, and only the stack trace is printed.
                e.printStackTrace();
            }
        }
    }

    private void zfbPay(String param) {

        Log.i("支付宝支付:", param);
        // The listener reports the outcome. Failure and cancel go through showMessage; success
        // opens the success screen.
        PayManager.play(RechargeWayActivity.this, param, new PayManager.PayResultLinstener() {
            @Override
            public void onPaySuccess(String resultInfo) {
                goPaySuccessActivity("支付宝支付");
            }

            @Override
            public void onPayFailed(String resultInfo) {
                //支付失败提示语
                showMessage(resultInfo);
            }

            @Override
            public void onPayCancel() {
                //未支付提示语
                showMessage("未支付");
            }
        });
    }

    /**
     * 弹出toast
     *
     * @param msg
     */
    private void showMessage(final String msg) {
        // Posts to the UI thread so the toast still shows when a PayManager callback runs off the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    private void wxPay(JSONObject msg) {
        new WXPayUtil().wxPay(RechargeWayActivity.this, msg);
    }


    /**
     * EventBus delivers the BaseResp posted after a "wxpay" payment. errCode is compared as text:
     * 0 means success, -2 (user cancel in the SDK) shows "未支付", and any other code shows a failure
     * toast.
     */
    @Subscribe
    public void onResp(BaseResp resp) {

        // 支付成功
        if (String.valueOf(resp.errCode).equals("0")) {
            showToast("支付成功");
            goPaySuccessActivity("微信支付");
        } else if (String.valueOf(resp.errCode).equals("-2")) {
            showToast("未支付");
        } else {
            showToast("支付失败");
        }
    }

    /**
     * Opens the success screen with the same order bean and a channel label such as "微信支付". This
     * activity is not finished here.
     */
    private void goPaySuccessActivity(String payway) {
        Intent intent = new Intent(RechargeWayActivity.this, RechargeSuccessActivity.class);
        intent.putExtra("bean", mBean);
        intent.putExtra("payway", payway);

        startActivity(intent);
    }


    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
