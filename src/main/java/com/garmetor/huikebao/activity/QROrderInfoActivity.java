/*
 * Runs a self-service checkout form that opens from a scanned code. onCreate decrypts the query
 * part of that code; on success it asks for store info (action 6000), and the reply in handleMsg
 * stores the QRStore and reveals the form, while any failure shows the raw scanned text instead.
 * Every edit to the three text fields re-runs updateUI, which clamps the amounts, applies the
 * chosen coupon to get the payable amount and colours the confirm button. Keyboard events clear
 * the coupon while the user types and, once the keyboard hides, request coupons for the total
 * (action 6004) and take the first one returned. Confirming checks the desk and invite code, posts
 * the order (action 6002) and opens QRSureOrderActivity with the reply.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.model.QRDeskRes;
import com.garmetor.huikebao.model.QROrder;
import com.garmetor.huikebao.model.QRStore;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.KeyboardVisibleEvent;
import com.garmetor.huikebao.utils.SPUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class QROrderInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText totalMoneyEdit, notDisMoneyEdit, inviteEdit;
    private ImageView showNotdisImg;
    private LinearLayout showNotdisLL, notDisLL, deskLL, couponLL, inviteLL;
    private TextView couponText, deskText, payMoneyText;
    private TextView sureText, resultText;

    /**
     * Raw text from the "url" extra; when it is not a usable order code it is shown as plain text
     * in resultText.
     */
    private String mQRCode;
    /**
     * Null until a successful 6000 reply; updateUI checks for null, while the click and request
     * handlers read it directly.
     */
    private QRStore mQRStore;

    private QRDeskRes.QRDesk mDesk;
    private PromotionTiketInfoBean mCoupon;

    private TextView titleText;
    /**
     * The store's own invite-code flag, kept before the 6000 handler overwrites mQRStore's copy
     * with "0", and forwarded to the confirmation screen.
     */
    private String needInviteCode;
    private LinearLayout containerLL;

    /**
     * Set by KeyboardVisibleEvent; while true, taps on the coupon row and the confirm button only
     * hide the keyboard.
     */
    private boolean isKeyboardShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrorder_info);
        mQRCode = getIntent().getStringExtra("url");
        setTitle();
        findId();
        setListener();
        // isQRBuyOrder also starts the store-info request, so the form is filled later by
        // handleMsg.
        if (!isQRBuyOrder()) {
            containerLL.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(mQRCode);
        }
        // Paired with the unregister in onDestroy so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Showing the keyboard drops the coupon because the amounts may change; hiding it asks the
     * server for coupons against the new total, and that reply in handleMsg may pick one again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardVisibleEvent event) {
        if (event.isVisible) {
            mCoupon = null;
            isKeyboardShow = true;
            couponText.setText(null);
            updateUI();
        } else {
            httpSelectCoupon();
            isKeyboardShow = false;
        }
    }

    /**
     * Returns true only when the text contains a '?' and decrypting the part after it throws
     * nothing; for example "abc" returns false without any request, and anything after a second
     * '?' is ignored.
     */
    private boolean isQRBuyOrder() {
        if (mQRCode == null || mQRCode.length() == 0) {
            return false;
        }
        String[] mJQRCode = mQRCode.split("\\?");
        if (mJQRCode.length < 2) {
            return false;
        }
        // The query part of the scanned code is encrypted
        String paramsStr = mJQRCode[1];
        try {
            String params = AES128Util.decrypt(paramsStr, "YOUR_AES_KEY",
                "YOUR_AES_IV");
            Map<String, String> paramsMap = paramsMap(params);
            // Only the "t" value is used, sent as store_id.
            httpRequestStoreInfo(paramsMap.get("s"), paramsMap.get("t"));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Turns "a=1&b=2" into {a=1, b=2}; a piece without exactly one '=' with text on both sides,
     * such as "c", "d=x=y" or "e=", is dropped, and a repeated key keeps its last value. A null
     * input gives an empty map.
     */
    private Map<String, String> paramsMap(String params) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (params != null) {
            String[] tempParams = params.split("&");
            for (String param : tempParams) {
                String[] p_temp = param.split("=");
                if (p_temp.length == 2) {
                    paramsMap.put(p_temp[0], p_temp[1]);
                }
            }
        }
        return paramsMap;
    }

    protected void findId() {
        resultText = (TextView) findViewById(R.id.qr_result_text);
        containerLL = (LinearLayout) findViewById(R.id.qr_order_info_container);

        totalMoneyEdit = (EditText) findViewById(R.id.qr_order_total_et);
        notDisMoneyEdit = (EditText) findViewById(R.id.qr_order_notdis_et);
        inviteEdit = (EditText) findViewById(R.id.qr_order_invite_et);

        showNotdisLL = (LinearLayout) findViewById(R.id.qr_order_show_notdis_ll);
        notDisLL = (LinearLayout) findViewById(R.id.qr_order_notdis_ll);
        deskLL = (LinearLayout) findViewById(R.id.qr_order_desk_ll);
        couponLL = (LinearLayout) findViewById(R.id.qr_order_coupon_ll);
        inviteLL = (LinearLayout) findViewById(R.id.qr_order_invite_ll);

        couponText = (TextView) findViewById(R.id.qr_order_coupon_tv);
        deskText = (TextView) findViewById(R.id.qr_order_desk_tv);
        sureText = (TextView) findViewById(R.id.qr_order_sure_tv);

        showNotdisImg = (ImageView) findViewById(R.id.qr_order_show_notdis_img);
        payMoneyText = (TextView) findViewById(R.id.qr_order_pay_tv);
    }

    protected void setListener() {
        showNotdisLL.setOnClickListener(this);
        deskLL.setOnClickListener(this);
        couponLL.setOnClickListener(this);
        sureText.setOnClickListener(this);
        // One watcher serves all three fields, so any edit recomputes the amount and button state.
        TextWatcher mTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateUI();
            }
        };
        totalMoneyEdit.addTextChangedListener(mTextWatcher);
        notDisMoneyEdit.addTextChangedListener(mTextWatcher);
        inviteEdit.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Toggles the not-discount row and swaps the indicator icon to match.
        case R.id.qr_order_show_notdis_ll:
            if (notDisLL.getVisibility() == View.GONE) {
                notDisLL.setVisibility(View.VISIBLE);
                showNotdisImg.setImageResource(R.drawable.qr_xz);
            } else {
                notDisLL.setVisibility(View.GONE);
                showNotdisImg.setImageResource(R.drawable.qr_wxz);
            }
            break;
        case R.id.qr_order_desk_ll:
            Intent i_desk = new Intent(this, QRSelectDeskActivity.class);
            i_desk.putExtra("storeId", mQRStore.getStoreId());
            // Request code 1 is matched in onActivityResult to read back the chosen desk.
            startActivityForResult(i_desk, 1);
            break;
        case R.id.qr_order_coupon_ll:
            // The tap only closes the keyboard; the user has to tap again to open the coupon list.
            if (isKeyboardShow) {
                hideKeyboard();
                return;
            }
            if (getDoubleValue(totalMoneyEdit.getText().toString()) <= 0) {
                showToast("请先输入消费总额");
                return;
            }
            // The coupon list is queried with the discountable part, the total minus the clamped
            // not-discount amount.
            Double money = getMoney();
            Intent i_coupon = new Intent(this, QRSelectCouponActivity.class);
            i_coupon.putExtra("storeId", mQRStore.getStoreId());
            i_coupon.putExtra("money", money + "");
            // Request code 3 is matched in onActivityResult to read back the chosen coupon.
            startActivityForResult(i_coupon, 3);
            break;
        case R.id.qr_order_sure_tv:
            if (isKeyboardShow) {
                hideKeyboard();
                return;
            }
            httpRequestSureOrder();
            break;
        default:
            break;
        }
    }

    protected void setTitle() {
        ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
        TextView titleTV = (TextView) findViewById(R.id.txt_title);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText("自助买单");
        titleText = titleTV;
    }

    private void httpRequestStoreInfo(String s, String t) {
        int action = 6000;
        // User id and token come from the stored user preferences, with "1111" used when a key is
        // absent.
        String userId = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action + "");
        map.put("user_id", userId);
        map.put("token", token);
        map.put("store_id", t);
        getData(action, map, mProgressDialog);
    }

    /**
     * Checks run in order (total above 0, desk, invite code), and the first failure shows a toast
     * and returns without sending anything.
     */
    private void httpRequestSureOrder() {
        if (getDoubleValue(totalMoneyEdit.getText().toString()) <= 0) {
            showToast("消费总额不能为空");
            return;
        }
        String deskId = null;
        // When desk selection is closed, the store's default desk is sent and any chosen mDesk is
        // ignored.
        if ("1".equals(mQRStore.getColseDesk())) {
            deskId = mQRStore.getDefauleDeskId();
        } else {
            if (mDesk == null) {
                showToast("桌号不能为空");
                return;
            } else {
                deskId = mDesk.getId();
            }
        }

        String inviteCode = inviteEdit.getText().toString();
        if (inviteCode == null) {
            inviteCode = "";
        } else {
            inviteCode = inviteCode.trim();
        }
        // A code is demanded only when the store flag reads "1"; a code made only of spaces counts
        // as empty after trimming.
        if ("1".equals(mQRStore.getIsNeedInviteCode()) && inviteCode.length() == 0) {
            showToast("邀请码不能为空");
            return;
        }
        String totalMoney = totalMoneyEdit.getText().toString();
        String notDisMoney = notDisMoneyEdit.getText().toString();

        if (totalMoney == null) {
            totalMoney = "0";
        }
        if (notDisMoney == null) {
            notDisMoney = "0";
        }

        int action = 6002;
        String userId = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();

        map.put("action", action + "");
        map.put("user_id", userId);
        map.put("token", token);
        map.put("store_id", mQRStore.getStoreId());
        map.put("desk_id", deskId);
        // The total is sent as typed text, not as the parsed number; the coupon, invite code and
        // not-discount amount are added only when present.
        map.put("total_money", totalMoney);
        map.put("require_code", "false");

        if (mCoupon != null) {
            map.put("coupon_id", mCoupon.getId());
        }
        if (inviteCode.length() > 0) {
            map.put("invite_code", inviteCode);
        }
        if (notDisMoney.length() > 0) {
            map.put("not_discount_money", notDisMoney);
        }
        getData(action, map, mProgressDialog);
    }

    /**
     * Skipped when the total field is empty; unlike the coupon picker, the raw total is sent as
     * money, not the total minus the not-discount amount.
     */
    private void httpSelectCoupon() {
        String money = totalMoneyEdit.getText().toString();
        if (StringUtils.isEmpty(money)) {
            return;
        }
        int action = 6004;
        String userId = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action + "");
        map.put("user_id", userId);
        map.put("token", token);
        map.put("store_id", mQRStore.getStoreId());
        map.put("money", money);
        getData(action, map, mProgressDialog);
    }

    @Override
    public void handleMsg(Message msg) {
        // Each branch parses a JSON reply with "success", "msg" and "data"; only success 1 leads
        // to deserializing "data".
        if (msg.what == 6000) {
            try {
                String result = (String) msg.obj;
                JSONObject jb = new JSONObject(result);
                int success = jb.getInt("success");
                String message = jb.getString("msg");
                if (success == 1) {
                    Type type = new TypeToken<QRStore>() {
                    }.getType();
                    mQRStore = new Gson().fromJson(jb.getString("data"), type);
                    // The original flag is kept for the confirmation screen, then replaced by "0",
                    // so showBuyOrder hides the invite row and neither updateUI nor
                    // httpRequestSureOrder asks for a code here.
                    needInviteCode = mQRStore.getIsNeedInviteCode();
                    mQRStore.setIsNeedInviteCode("0");
                    showBuyOrder();
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("门店信息获取失败，请稍后重试！");
            }
        } else if (msg.what == 6002) {
            try {
                String result = (String) msg.obj;
                JSONObject jb = new JSONObject(result);
                int success = jb.getInt("success");
                String message = jb.getString("msg");
                if (success == 1) {
                    Type type = new TypeToken<QROrder>() {
                    }.getType();
                    QROrder order = new Gson().fromJson(jb.getString("data"), type);
                    Intent i_order_sure = new Intent(this, QRSureOrderActivity.class);
                    i_order_sure.putExtra("order", order);
                    i_order_sure.putExtra("needInviteCode", needInviteCode);
                    startActivity(i_order_sure);
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("门店信息获取失败，请稍后重试！");
            }
        } else if (msg.what == 6004) {
            try {
                String result = (String) msg.obj;
                JSONObject jb = new JSONObject(result);
                int success = jb.getInt("success");
                // The message is not used, but an absent "msg" key still throws and skips the
                // coupon update.
                jb.getString("msg");
                if (success == 1) {
                    Type type = new TypeToken<List<PromotionTiketInfoBean>>() {
                    }.getType();
                    List<PromotionTiketInfoBean> coupons = new Gson()
                        .fromJson(jb.getString("data"), type);
                    // Only the first coupon is taken; a null or empty list leaves mCoupon as it
                    // was, which is null after a keyboard-show event.
                    if (coupons != null && coupons.size() > 0) {
                        mCoupon = coupons.get(0);
                    }
                    if (mCoupon != null) {
                        couponText.setText(mCoupon.getTitle());
                    } else {
                        couponText.setText(null);
                    }
                    updateUI();
                }
            } catch (Exception e) {
                // Failures here are only logged, without a toast.
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the result text for the form; the invite row shows only for flag "1", the desk row
     * hides when desk selection is closed ("1"), and the title becomes the store name.
     */
    private void showBuyOrder() {
        containerLL.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        if ("1".equals(mQRStore.getIsNeedInviteCode())) {
            inviteLL.setVisibility(View.VISIBLE);
        } else {
            inviteLL.setVisibility(View.GONE);
        }
        if ("1".equals(mQRStore.getColseDesk())) {
            deskLL.setVisibility(View.GONE);
        } else {
            deskLL.setVisibility(View.VISIBLE);
        }
        titleText.setText(mQRStore.getStoreName());
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled; any other result, such as a back press giving
        // RESULT_CANCELED, leaves the desk and coupon as they were.
        if (resultCode == 2) {
            if (requestCode == 1) {
                mDesk = (QRDeskRes.QRDesk) data.getSerializableExtra("desk");
                // Assumes the returned intent carries a "desk" extra.
                deskText.setText(mDesk.getName());
            } else if (requestCode == 3) {
                mCoupon = (PromotionTiketInfoBean) data.getSerializableExtra("bean");
                if (mCoupon != null) {
                    couponText.setText(mCoupon.getTitle());
                } else {
                    couponText.setText(null);
                }
            }
            updateUI();
        }
    }

    /**
     * Clamps the not-discount amount into 0..total and subtracts it; for example total 120 with
     * not-discount 150 gives 0, and total 120 with not-discount 20 gives 100.
     */
    private Double getMoney() {
        String totalMoney = totalMoneyEdit.getText().toString();
        String notDisMoney = notDisMoneyEdit.getText().toString();
        Double TM = getDoubleValue(totalMoney);
        Double NM = getDoubleValue(notDisMoney);
        if (NM < 0) {
            NM = 0d;
        } else if (NM > TM) {
            NM = TM;
        }
        Double money = TM - NM;
        BigDecimal bigDecimal = new BigDecimal(money);
        money = bigDecimal.doubleValue();
        return money;
    }

    /**
     * Empty or non-numeric text yields 0, because the parse exception is swallowed.
     */
    private Double getDoubleValue(String value) {
        Double dValue = 0d;
        try {
            dValue = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return dValue;
    }

    private void updateUI() {
        String totalMoney = totalMoneyEdit.getText().toString();
        String notDisMoney = notDisMoneyEdit.getText().toString();
        Double TM = getDoubleValue(totalMoney);
        Double NM = getDoubleValue(notDisMoney);

        // setText fires the shared watcher, which re-enters updateUI with the capped value;
        // returning stops this pass from working on the stale number.
        if (TM > 100000) {
            showToast("消费总额不能大于100000元");
            totalMoneyEdit.setText("100000");
            totalMoneyEdit.setSelection(totalMoneyEdit.getText().length());
            return;
        }

        if (TM < 0) {
            showToast("请输入正确的消费总额");
            totalMoneyEdit.setText("0");
            totalMoneyEdit.setSelection(totalMoneyEdit.getText().length());
            return;
        }

        // Setting "0" also fires the watcher, so a nested updateUI runs with the corrected text.
        if (NM < 0) {
            NM = 0d;
            notDisMoneyEdit.setText("0");
        } else if (NM > TM) {
            // Copies the total's text, so both fields now hold the same string and the total's
            // length is a valid caret position.
            notDisMoneyEdit.setText(totalMoneyEdit.getText());
            notDisMoneyEdit.setSelection(totalMoneyEdit.getText().length());
            NM = TM;
        }

        Double money = TM;
        if (mCoupon != null) {
            // Type "2" scales only the discountable part by discount_val tenths: total 100,
            // not-discount 20, discount_val "8" gives ratio 0.8 and 20 + 80 × 0.8 = 84.
            if ("2".equals(mCoupon.getType())) {
                Double ratio = getDoubleValue(mCoupon.getDiscount_val()) / 10d;
                money = NM + (TM - NM) * ratio;
            } else if ("3".equals(mCoupon.getType())) {
                Double mM = 0d;
                if (mCoupon.getMoney() != null) {
                    mM = Double.parseDouble(mCoupon.getMoney());
                }
                money = TM - mM;
            }
        }
        if (money < 0d) {
            money = 0d;
        }
        // Rounds half-up to two places before display, so a sum computed as 0.30000000000000004
        // shows as "¥0.3".
        BigDecimal bigDecimal = new BigDecimal(money);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        money = bigDecimal.doubleValue();
        payMoneyText.setText("¥" + money);

        // The button turns orange only when total > 0 with a desk chosen, or when desk selection
        // is closed (total is not checked then). A required but empty invite code keeps it grey.
        // Colour alone never blocks a tap; httpRequestSureOrder re-checks everything. Until the
        // store info arrives mQRStore is null.
        if ((!(TM <= 0) && mDesk != null) || (mQRStore != null && "1".equals(mQRStore.getColseDesk()))) {
            String inviteCode = inviteEdit.getText().toString();
            if (inviteCode == null) {
                inviteCode = "";
            } else {
                inviteCode = inviteCode.trim();
            }
            if (mQRStore != null && "1".equals(mQRStore.getIsNeedInviteCode()) && inviteCode.length() == 0) {
                sureText.setBackgroundColor(Color.parseColor("#b0b0b0"));
            } else {
                sureText.setBackgroundColor(Color.parseColor("#fb991b"));
            }
        } else {
            sureText.setBackgroundColor(Color.parseColor("#b0b0b0"));
        }

        // The label tells the user whether a coupon will be applied.
        if (mCoupon == null) {
            sureText.setText("确认买单");
        } else {
            sureText.setText("确认使用优惠券");
        }
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyboard() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
