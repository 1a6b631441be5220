/*
 * Shows the user's pending consumption order and pays it with a password. A refresh
 * (pull-to-refresh, the get-order button, the hint area or updateInfo) calls update, which posts
 * action 1009 through getData; getData signs the form, sends it, and hands the reply to handler
 * under the request's action code. The confirm button opens the password popup, and its input goes
 * to pay, which posts action 1022 using the order_number saved from the last 1009 reply. handler
 * routes each reply on its success code: it fills the views, sends the user to login, reopens the
 * password popup, or offers to pay with the remaining balance.
 */
package com.garmetor.huikebao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.activity.PayOrderSuccessActivity;
import com.garmetor.huikebao.activity.QRCodeActivity;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.CustomDialog;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PayErrorDialog;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.QRPayDialog;
import com.garmetor.huikebao.utils.SPUtil;
import com.ta.utdid2.android.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 类名：支付消费订单
 */
public class PayOrderFrag extends BaseFragment {
    private static final int CAMERA_OK = 1;

    private View parentView;

    // 版式相关控件声明。

    private TextView tv_shop_name, tv_desk_num, tv_before_money, tv_money, tv_ticket;// 信息v

    private RelativeLayout btn_getOrder,rl_ticket, btn_qrcode;
    private LinearLayout ll_info;
    private RelativeLayout rl_hint;// 无数据时的提示项
    private ImageView qr_icon;

    /**
     * Static, so every instance shares the dialog last created in onActivityCreated; getData shows
     * it around a request only when it is passed in, which pay does and update does not.
     */
    public static CustomDialog mProgressDialog;
    private SwipeRefreshLayout swipe_container;

    /**
     * Filled only from a successful 1009 reply and sent by pay, so paying before an order has
     * loaded sends a null order number.
     */
    private String order_number;
    private String userMoney;//账户用户余额
    private String notEnoughPay;//余额不足时是否允许使用余额，1 允许


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than at field init because it needs the attached activity.
        mProgressDialog = new CustomDialog(activity);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_pay_order;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check binds views and listeners only on the first resume; later resumes reuse
        // the same widgets and do not add listeners again.
        if (parentView == null) {
            parentView = view;
            findId();
            setListener();
        }
    }

    /**
     * Starts a refresh and reloads the order. The QR_TOGGLE_KEY preference defaults to "0", so
     * both QR entry points stay hidden unless it is exactly "1".
     */
    public void updateInfo() {
        swipeRefesh(true);
        String qr_toggle = BaseData.getSPData(getActivity()).getString("QR_TOGGLE_KEY", "0");
        if("1".equals(qr_toggle)){
            qr_icon.setVisibility(View.VISIBLE);
            btn_qrcode.setVisibility(View.VISIBLE);
        }else{
            qr_icon.setVisibility(View.GONE);
            btn_qrcode.setVisibility(View.GONE);
        }
    }

    protected void findId() {
        ll_info = (LinearLayout) parentView.findViewById(R.id.ll_info);
        //优惠券
        rl_ticket = (RelativeLayout) parentView.findViewById(R.id.rl_ticket);

        tv_shop_name = (TextView) parentView.findViewById(R.id.tv_shop_name);
        tv_desk_num = (TextView) parentView.findViewById(R.id.tv_desk_num);
        tv_before_money = (TextView) parentView.findViewById(R.id.tv_before_money);
        tv_ticket = (TextView) parentView.findViewById(R.id.tv_ticket);
        tv_money = (TextView) parentView.findViewById(R.id.tv_money);
        btn_getOrder = (RelativeLayout) parentView.findViewById(R.id.btn_getOrder);
        btn_qrcode = (RelativeLayout) parentView.findViewById(R.id.btn_qrcode);

        rl_hint = (RelativeLayout) parentView.findViewById(R.id.rl_hint);
        swipe_container = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                update(null);
            }
        });
        qr_icon = (ImageView) parentView.findViewById(R.id.qr_icon);
        rl_hint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                update(mProgressDialog);
            }
        });
        qr_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //打开扫一扫界面
        btn_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    public void swipeRefesh(final boolean flag) {
        // With flag true the spinner turns on at once (delay 0) and a 1009 request is sent. With
        // false the spinner is cleared after 1000 ms, so a quick reply still shows it for about a
        // second.
        int delayMillis = 1000;
        if (flag) {
            delayMillis = 0;
        }
        // The Handler binds to the calling thread's looper, so this must be called from a thread
        // that has one; all calls shown come from UI listeners or handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipe_container.setRefreshing(flag);
            }
        }, delayMillis);
        // Only the "start" case triggers a fetch; handler calls this with false to end the
        // refresh, which must not loop back into another request.
        if (flag) {
            update(null);
        }
    }


    /**
     * 获取Activity窗口
     *
     */
    public Window configWindowAlpha() {
        // Passed to the password popup so it can work on the host activity's window.
        return getActivity().getWindow();
    }

    protected void setListener() {
        parentView.findViewById(R.id.btn_sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPayPop(v);
                    }
                });
        btn_getOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same path as pull-to-refresh: spinner on, then a 1009 request.
                swipeRefesh(true);
            }
        });
    }

    //初始化密码弹出框
    private void showPayPop(View v) {
        //密码弹出框
        PayPasswordUtil.initPopupWindow(getActivity(), parentView, configWindowAlpha());
        // A new listener is set on each opening, so only the latest surePay decision applies to
        // the entered password.
        PayPasswordUtil.setOnClickListener(new PayPasswordUtil.MyOnClickListener() {
            @Override
            public void OnClickListener(String s) {
                boolean surePay = false;
                // v is null only when called from the insufficient-balance dialog; this case marks
                // the retry as a confirmed partial payment, but only while the last 1022 reply
                // still allows it.
                if (v == null && isOpenNotEnoughPay()) {
                    surePay = true;
                }
                pay(mProgressDialog, s, surePay);
            }
        });
    }

    //支付
    private void pay(ProgressDialog dialog, String pay_password, boolean surePay) {
        // The popup is closed before the request goes out, so a failed reply is handled by
        // handler's dialogs, not by the popup.
        PayPasswordUtil.popupWindow.dismiss();
        //支付
        String userid = SPUtil.getSPUser(getActivity()).getString(SPUtil.id, "1111");
        // "1111" is the fallback when no login data is stored; the server's reply code 2 then
        // sends the user to login.
        String token = SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111");
        String username = SPUtil.getSPUser(getActivity()).getString(SPUtil.username, "1111");
        Map<String, String> map = new HashMap<>();

        map.put("action", "1022");
        map.put("user_id", userid);
        map.put("company_id", "1");
        map.put("token", token);
        map.put("order_number", order_number);
        // surePay=sure is added only after a code-4 reply allowed paying with the remaining
        // balance and the user chose that path.
        if (surePay) {
            map.put("surePay", "sure");
        }

        // If encryption throws, aesPassword is left out and the request is still sent without it.
        try {
            String aesPassword = AES128Util.encrypt(pay_password, "YOUR_AES_KEY", "YOUR_AES_IV");
            map.put("aesPassword", aesPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored username is sent as the mobile field.
        map.put("mobile", username);
        // The static dialog is passed here, so a pay request always shows progress, unlike order
        // refreshes.
        getData(1022, map, mProgressDialog);
    }


    /**
     * Receives every network result as a Message whose what is the action code (1009 or 1022) or
     * 101 for a failed request, and obj is the raw JSON string. Any parse or field error falls
     * into the catch, which also stops the spinner.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 101 carries no body, so it is handled before obj is cast.
                if (msg.what == 101) {
                    swipeRefesh(false);
                    return;
                }
                String response = (String) msg.obj;
                switch (msg.what) {
                    case 1009:
                        JSONObject json = new JSONObject(response);
                        int success = json.getInt("success");
                        String msg1 = json.getString("msg");
                        String data = json.getString("data");
                        if (success == 1) {//成功
                            // org.json returns the text "null" for a JSON null value, so a reply
                            // like {"success":1,"data":null} takes this path and shows the empty
                            // hint.
                            if ("null".equals(data) || "".equals(data) || data == null) {
                                ll_info.setVisibility(View.GONE);
                                rl_hint.setVisibility(View.VISIBLE);
                                swipeRefesh(false);
                                showToast("暂无消费订单");
                                return;
                            }
                            ll_info.setVisibility(View.VISIBLE);
                            rl_hint.setVisibility(View.GONE);
                            // Reached only when data is a real object; if it is some other
                            // non-empty value, getJSONObject throws and the catch ends the
                            // refresh.
                            JSONObject dataJson = json.getJSONObject("data");
                            String consume_moeny = dataJson.getString("consume_moeny");
                            String desk_name = dataJson.getString("desk_name");
                            String real_consume_money = dataJson.getString("real_consume_money");
                            String store_name = dataJson.getString("store_name");
                            String coupon_name = dataJson.getString("coupon_name");
                            // Kept for the next pay call; each successful load replaces it.
                            order_number = dataJson.getString("order_number");
                            final String coupon_id = dataJson.getString("coupon_id");
                            // Each field falls back to an empty string so that values from an
                            // earlier order are not left showing.
                            if (JudgeValueUtil.isTrue(store_name)) {
                                tv_shop_name.setText(store_name);
                            } else {
                                tv_shop_name.setText("");
                            }
                            if (JudgeValueUtil.isTrue(desk_name)) {
                                tv_desk_num.setText(desk_name);
                            } else {
                                tv_desk_num.setText("");
                            }
                            if (JudgeValueUtil.isTrue(consume_moeny)) {
                                tv_before_money.setText(consume_moeny);
                            } else {
                                tv_before_money.setText("");
                            }
                            // The coupon row and its click target appear only when a coupon name
                            // exists. The listener captures this reply's coupon_id, so the detail
                            // page opens as the coupon-details URL plus "?id=" plus that id.
                            if (JudgeValueUtil.isTrue(coupon_name)) {
                                rl_ticket.setVisibility(View.VISIBLE);
                                tv_ticket.setText(coupon_name);
                                rl_ticket.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                                        intent.putExtra("HTML_URL", Constant.getCouponDetails() + "?id=" + coupon_id);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                rl_ticket.setVisibility(View.GONE);
                                tv_ticket.setText("");
                            }
                            if (JudgeValueUtil.isTrue(real_consume_money)) {
                                tv_money.setText(real_consume_money);
                            } else {
                                tv_money.setText("");
                            }
                        } else if (success == 2) {//需重新登录
                            showToast(msg1);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // Any other success code hides the order and shows the server message
                            // over the hint area, which can be tapped to retry.
                            ll_info.setVisibility(View.GONE);
                            rl_hint.setVisibility(View.VISIBLE);
                            showToast(msg1);
                        }
                        // Also reached after the login redirect, so the spinner stops on every
                        // path of a 1009 reply.
                        swipeRefesh(false);
                        break;
                    case 1022://支付
                        JSONObject json2 = new JSONObject(response);
                        String  payMsg = json2.getString("msg");
                        int payCode = json2.getInt("success");
                        // Codes: 1 paid, 2 login expired, 3 wrong password, 4 balance too low,
                        // anything else shows the server message.
                        if (payCode == 1) {
                            Intent intent = new Intent(getActivity(), PayOrderSuccessActivity.class);
                            intent.putExtra("data", response);
                            // Started for a result so that returning from the success screen runs
                            // onActivityResult, which reloads the order.
                            startActivityForResult(intent, 0);
                        } else if (payCode == 2) {//需重新登录
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else if (payCode == 3) {
                            //密码输入错误
                            PayErrorDialog.showDialog(getActivity());
                            // Retrying from the error dialog reopens the password popup with that
                            // dialog's view, so surePay is only set if that view is null.
                            PayErrorDialog.setOnClickListener(new PayErrorDialog.MyOnClickListener() {
                                @Override
                                public void OnClickListener(View v) {
                                    showPayPop(v);
                                }
                            });
                        } else if (payCode == 4) {
                            // Both values are saved in fields because isOpenNotEnoughPay reads
                            // them later, when the user answers the dialog.
                            userMoney = json2.getString("money");
                            notEnoughPay = json2.getString("notEnoughPay");

                            // Example: notEnoughPay "1" and money "12.5" give a second button
                            // reading 使用余额(12.5元); money "0" or notEnoughPay "0" keeps it as 取消.
                            boolean isOpenNotEnoughPay = isOpenNotEnoughPay();
                            String mTextViews = "取消";
                            if (isOpenNotEnoughPay) {
                                mTextViews = "使用余额(" + userMoney + "元)";
                            }

                            //余额不足
                            QRPayDialog.showDialog(getActivity(), "余额不足",
                                    "储值卡余额不足，请先充值！",
                                    "取消", mTextViews, isOpenNotEnoughPay);
                            QRPayDialog.setOnClickListener(new QRPayDialog.QRPayClickListener() {
                                @Override
                                public void onClickListener(boolean isSure) {
                                    // Only the isSure false answer acts, and only if balance use
                                    // is still allowed; it reopens the password popup with a null
                                    // view so the next pay sends surePay.
                                    if (!isSure) {
                                        if (isOpenNotEnoughPay()) {
                                            showPayPop(null);
                                        }
                                    }
                                }
                            });

                        } else {
                            showToast(payMsg);
                        }
                        break;
                }
            } catch (Exception e) {
                // Ends the spinner when a reply cannot be parsed; no message is shown.
                swipeRefesh(false);
                e.printStackTrace();
            }

        }
    };

    /**
     * 刷新消费订单信息
     *
     * @param mProgressDialog
     */
    private void update(ProgressDialog mProgressDialog) {
        // Same stored user id and token as pay, with the same "1111" fallbacks.
        String userid = SPUtil.getSPUser(getActivity()).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<>();

        map.put("action", "1009");
        map.put("user_id", userid);
        map.put("company_id", "1");
        map.put("token", token);
        // No dialog is passed, so refreshes show only the swipe spinner.
        getData(1009, map, null);
    }

    /**
     * 获取数据
     *
     * @param what
     * @param map
     * @param mProgressDialog
     */
    public void getData(final int what, Map<String, String> map,
                        final CustomDialog mProgressDialog) {
        // 判断网络的可连接性
        if (!isConnected())
            return;
        // These timeouts are set on the shared client instance on every call, so they apply to all
        // requests made through it.
        OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // The nonce is the current time in whole seconds, e.g. 12,345,678 ms gives "12345". It is
        // added before signing, so it is covered by the sign.
        map.put("nonce_str", String.valueOf(System.currentTimeMillis() / 1000));
        String qianming = "";
        Map<String, String> signMap = new HashMap<String, String>();
        // Each parameter goes both into the form and into signMap; HashMap order does not matter
        // here because the form and the sign both use the same entries.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            postFormBuilder.addParams(entry.getKey(), entry.getValue());
            qianming += "&" + entry.getKey() + "=" + entry.getValue();
            signMap.put(entry.getKey(), entry.getValue());
        }
        // sign is computed over all other fields and added last, so it is never part of its own
        // input.
        String sign = PayUtil.createSign(signMap, "YOUR_SIGN_KEY");
        postFormBuilder.addParams("sign", sign);
        qianming += "&sign=" + sign;
        postFormBuilder.url(Constant.BASE_URL)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The dialog is shown only when one was given, which happens only for pay
                        // requests.
                        if (mProgressDialog != null) {
                            mProgressDialog.show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        // The request code travels in what so handler can tell which action this
                        // reply answers; the body is passed unparsed.
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        // A failed request sends only code 101, so handler just stops the spinner
                        // and no message reaches the user.
                        handler.sendEmptyMessage(101);
                    }

                });
    }

    /**
     * 是否开启储值卡余额不足支付
     * @return
     */
    private boolean isOpenNotEnoughPay() {
        //notEnoughPay 为 1 且余额大于 0 时允许
        if ("1".equals(notEnoughPay) && !StringUtils.isEmpty(userMoney) && Double.valueOf(userMoney) > 0) {
            // True only when notEnoughPay is exactly "1" and the money text is non-empty and
            // parses to more than zero; before any code-4 reply both fields are null, so it
            // returns false.
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returning activity result, including the payment success screen, and
        // reloads the order and the QR toggle.
        updateInfo();
    }
}
