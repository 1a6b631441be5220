/*
 * Shows the detail of one order, passed in as a serialized OrderInfoBean under the intent extra
 * "bean". onCreate fills the receiver block, then the order summary with a computed item sum and
 * status labels, then one inflated row per item, and finally a bottom bar with the total, the item
 * count and the action buttons. The cancel and finish buttons post order actions 3019 and 3018
 * with the stored user id and token. On success they change mBean's status and hide both buttons.
 * The address, order, goods and option methods all read mBean, so it must be set before they run.
 */
package com.garmetor.huikebao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OMOrderDetailActivity extends BaseActivity {
    /**
     * Order shown on this screen; it is set once in onCreate, and afterwards only its status is
     * changed, by the two action callbacks.
     */
    private OrderInfoBean mBean;
    /**
     * Kept as fields because the network callbacks hide these buttons long after setOptionView has
     * looked them up.
     */
    private TextView cancelText;
    private TextView payText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omorder_detail);
        // The caller must put an OrderInfoBean under "bean"; the calls below dereference mBean
        // with no null check.
        mBean = (OrderInfoBean) getIntent().getSerializableExtra("bean");
        setTitle();
        setAddressData();
        setOrderInfo();
        // setGoodsInfo ends by calling setOptionView, so the bottom bar is wired only after the
        // item rows are added.
        setGoodsInfo();
    }
    private void setAddressData() {
        TextView name = (TextView) findViewById(R.id.om_od_contact_name);
        TextView phone = (TextView) findViewById(R.id.om_od_contact_phone);
        TextView adrs = (TextView) findViewById(R.id.om_od_contact_adrs);
        name.setText(mBean.getReceiveName());
        phone.setText(mBean.getReceivePhone());
        adrs.setText(mBean.getReceiveAddress());
    }
    private void setOrderInfo() {
        TextView no = (TextView) findViewById(R.id.om_od_info_no);
        TextView status = (TextView) findViewById(R.id.om_od_info_status);
        TextView time = (TextView) findViewById(R.id.om_od_info_time);
        TextView price = (TextView) findViewById(R.id.om_od_info_price);
        TextView realPrice = (TextView) findViewById(R.id.om_od_info_real_price);
        TextView transferPrice = (TextView) findViewById(R.id.om_od_info_trans);
        TextView payway = (TextView) findViewById(R.id.om_od_info_pay_way);
        // Recomputes the payable amount from the items instead of taking the order total: each
        // readyMoney times count, summed. For example, items (12.5, 2) and (3, 1) give 28.0. Both
        // strings must parse as numbers, or the exception escapes onCreate.
        Double totalMoney = 0.0;
        for (ShopCarBean bean : mBean.getItem_list()) {
            Double readyMoney = Double.parseDouble(bean.getReadyMoney());
            Integer count = Integer.parseInt(bean.getCount());
            totalMoney += (readyMoney) * (double) count;
        }
        // "0.##" keeps at most two decimals and drops trailing zeros, so 28.0 shows as "28" and
        // 3.50 as "3.5".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        String actualPayPrice = decimalFormat.format(totalMoney);
        no.setText(mBean.getCode());
        status.setText(OrderStatusUtil.payTextWithOrder(mBean));
        time.setText(mBean.getCreate_time());
        // Three figures are shown side by side: the recomputed item sum, the freight string and
        // the server total from getTatal, each prefixed with U+00A5. Nothing compares the sum with
        // the total.
        price.setText("\u00A5" + actualPayPrice);//应付款
        transferPrice.setText("\u00A5" + mBean.getFreight());//运费
        realPrice.setText("\u00A5" + mBean.getTatal());//实付款
        // TextUtils.isEmpty also catches null, so a missing payment code shows "--".
        payway.setText(TextUtils.isEmpty(mBean.getPaymentCode()) ? "--" : mBean.getPaymentCode());//支付方式
        //订单状态：1,未确认:2,已确认；3,已取消；4,已完成；其他,已失效
        String statusStr =
                "1".equals(mBean.getStatus()) ? "未确认"
                        : "2".equals(mBean.getStatus()) ? "已确认"
                        : "3".equals(mBean.getStatus()) ? "已取消"
                        : "4".equals(mBean.getStatus()) ? "已完成"
                        : "已失效";
        //发货状态：1,未发货；2,已发货；3,已收货；
        TextView order_status_text = (TextView) findViewById(R.id.om_order_status_text);
        // Any status outside "1" to "4", null included, falls through the chain above to 已失效.
        order_status_text.setText(statusStr);
        // The shipping label starts as "--" and stays so for a cancelled order or an unknown
        // shipping code. For example, status "3" with shipping "2" still shows "--".
        String shipping_Status = "--";
        if (!"3".equals(mBean.getStatus())) {
            if ("1".equals(mBean.getShippingStatus())) {
                shipping_Status = "未发货";
            } else if ("2".equals(mBean.getShippingStatus())) {
                shipping_Status = "已发货";
            } else if ("3".equals(mBean.getShippingStatus())) {
                shipping_Status = "已收货";
            }
        }
        TextView send_status_text = (TextView) findViewById(R.id.om_send_status_text);
        send_status_text.setText(shipping_Status);
        TextView om_express_company = (TextView) findViewById(R.id.om_express_company);
        om_express_company.setText(mBean.getExpressCompany());
        TextView om_way_bill = (TextView) findViewById(R.id.om_way_bill);
        om_way_bill.setText(mBean.getWaybill());
    }
    private void setGoodsInfo() {
        LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.om_od_goods);
        // Each om_oc_item row is added to om_od_goods before its children are looked up, and rows
        // appear in item-list order.
        for (int i = 0; i < mBean.getItem_list().size(); i++) {
            ShopCarBean bean = mBean.getItem_list().get(i);
            View goodsView = LayoutInflater.from(this).inflate(R.layout.om_oc_item, null);
            LinearLayout goodsInfoView = (LinearLayout) goodsView;
            goodsLayout.addView(goodsInfoView);
            ImageView goodsImg = (ImageView) goodsInfoView.findViewById(R.id.om_oc_goods_img);
            TextView goodsName = (TextView) goodsInfoView.findViewById(R.id.om_oc_goods_name);
            TextView goodsPrice = (TextView) goodsInfoView.findViewById(R.id.om_oc_goods_price);
            TextView goodsCount = (TextView) goodsInfoView.findViewById(R.id.om_oc_goods_count);
            TextView bottom_line = (TextView) goodsInfoView.findViewById(R.id.bottom_line);
            // The divider inside each row is hidden for every row, the last one included.
            bottom_line.setVisibility(View.GONE);
            PicasooUtil.setpicBackground3(this, bean.getGoodsImg(), R.drawable.default_bg, goodsImg);
            goodsName.setText(bean.getGoodsname());
            // Unit price and quantity are shown as the raw strings, not run through the "0.##"
            // format used for the sum.
            goodsPrice.setText("\u00A5" + bean.getReadyMoney());
            goodsCount.setText("x" + bean.getCount());
        }
        setOptionView();
    }
    private void setOptionView() {
        cancelText = (TextView) findViewById(R.id.order_om_bom_cancel);//取消订单
        payText = (TextView) findViewById(R.id.order_om_bom_pay);//设为已完成
        TextView price = (TextView) findViewById(R.id.order_om_bom_price);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrderAction();
            }
        });
        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrderAction();
            }
        });
        /**计算商品总额*/
        String priceStr = "\u00A5" + mBean.getTatal();
        int count = 0;
        for (ShopCarBean bean : mBean.getItem_list()) {
            count += Integer.parseInt(bean.getCount());
        }
        String countStr = "   共" + count + "件商品";
        SpannableString priceSpanStr = new SpannableString(priceStr + countStr);
        // Both spans start at priceStr.length(), so only the count suffix is greyed and shrunk to
        // 80% while the price keeps the TextView's style. With "¥56", the spans start at index 3.
        priceSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), priceStr.length(), priceSpanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(new RelativeSizeSpan(0.8f), priceStr.length(), priceSpanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setText(priceSpanStr);
        /**计算订单的状态*/
        String status = mBean.getStatus() == null ? "1" : mBean.getStatus();//1,未确认:2,已确认；3,已取消；4,已完成；其他,已失效；
        // The finish button is hidden here in every status. Only the cancel button can appear, for
        // status "1" or for a null status, which is treated as "1".
        payText.setVisibility(View.GONE);
        if ("1".equals(status)) {//未确认
            cancelText.setVisibility(View.VISIBLE);
        } else {
            cancelText.setVisibility(View.GONE);
        }
    }
    /**设为已完成*/
    private void finishOrderAction() {
        // User id and token fall back to "1111" when nothing is stored; the request sends action
        // 3018 with the order id, and the reply comes back to the listener below.
        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> valuePairs = new HashMap<String, String>();
        valuePairs.put("action", "3018");
        valuePairs.put("user_id", user_id);
        valuePairs.put("token", token);
        valuePairs.put("order_id", mBean.getId());
        HttpRequestUtils.httpRequestData(3018, valuePairs, this, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                try {
                    String json = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(json);
                    // success 1 marks the order "4" locally and hides both buttons, so the action
                    // cannot be sent again from this screen. Any other value shows the server's
                    // msg. A reply that is not JSON or lacks these keys is only logged.
                    if (jsonObject.getInt("success") == 1) {
                        mBean.setStatus("4");
                        cancelText.setVisibility(View.GONE);
                        payText.setVisibility(View.GONE);
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String errString) {
                showToast("请求失败");
            }
        });
    }
    /**取消订单*/
    private void cancelOrderAction() {
        // Same request shape and reply handling as finishOrderAction, but with action 3019;
        // success marks mBean as status "3".
        String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> valuePairs = new HashMap<String, String>();
        valuePairs.put("action", "3019");
        valuePairs.put("user_id", user_id);
        valuePairs.put("token", token);
        valuePairs.put("order_id", mBean.getId());
        HttpRequestUtils.httpRequestData(3019, valuePairs, this, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                try {
                    String json = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("success") == 1) {
                        mBean.setStatus("3");
                        cancelText.setVisibility(View.GONE);
                        payText.setVisibility(View.GONE);
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String errString) {
                showToast("请求失败");
            }
        });
    }
    /**
     * The base-class hooks for view lookup, messages and listeners are empty: setup happens in
     * onCreate, and requests answer through their own listeners, not handleMsg.
     */
    @Override
    protected void findId() {
    }
    @Override
    public void handleMsg(Message msg) {
    }
    @Override
    protected void setListener() {
    }
    @Override
    protected void setTitle() {
        RelativeLayout leftBtn = (RelativeLayout) findViewById(R.id.rl_left);
        leftBtn.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText("订单详情");
    }
    @Override
    public void onBack(View view) {
        // Runs the base back handling, then closes this screen.
        super.onBack(view);
        finish();
    }
}
