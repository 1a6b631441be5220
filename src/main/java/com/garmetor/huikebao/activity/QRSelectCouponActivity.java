/*
 * Lets the user pick one coupon for a store and payment amount and hands it back to the calling
 * screen. onCreate builds the title bar and list, then sends request 6001 with the store id and
 * money from the launching Intent. handleMsg parses the reply into mList, which the adapter
 * shares. Tapping a usable row records its index in both the activity and the adapter, and the
 * confirm text returns that bean under "bean" with result code 2. The "不使用券" button also returns
 * code 2 but with no extras, so callers tell the two apart by the extra.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.PromotionTicketAdapter1;
import com.garmetor.huikebao.model.PromotionTiketBean;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择优惠券 界面
 */

public class QRSelectCouponActivity extends BaseActivity{
    private ListView mListView;
    private PromotionTicketAdapter1 mAdapter;
    /**
     * Index into mList of the chosen coupon; -1 means nothing is chosen yet, which makes the
     * confirm click do nothing.
     */
    private int qrSelectCouponIndex = -1;
    private TextView mSureText;

    /**
     * Backing list shared with the adapter by reference; only handleMsg fills it, so it stays
     * empty until the reply arrives.
     */
    private ArrayList<PromotionTiketInfoBean> mList = new ArrayList<PromotionTiketInfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrselect_coupon);
        setTitle();
        findId();
        String storeId = getIntent().getStringExtra("storeId");
        httpRequestDesks(storeId);
    }

    protected void setTitle() {
        RelativeLayout rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        rlLeft.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("选择优惠券");
        TextView txtRight = (TextView) this.findViewById(R.id.txt_right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText("不使用券");
        // Same result code 2 as a confirmed choice, but without a "bean" extra, meaning no coupon
        // is used.
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                QRSelectCouponActivity.this.setResult(2,intent);
                QRSelectCouponActivity.this.finish();
            }
        });
    }

    @Override
    protected void findId() {
        mListView = (ListView) findViewById(R.id.coupon_listview);
        mSureText = (TextView) findViewById(R.id.coupon_sure_tv);
        // Disabled until a usable coupon is tapped; once enabled, nothing here disables it again.
        mSureText.setEnabled(false);
        mAdapter = new PromotionTicketAdapter1(this,mList);
        mAdapter.isQRSelectCoupon = true;
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose useable flag is "1" can be chosen; tapping any other row keeps
                // the previous choice.
                if("1".equals(mList.get(position).getUseable())){
                    qrSelectCouponIndex = position;
                    // The adapter holds its own copy of the index so it can redraw the chosen row.
                    mAdapter.qrSelectCouponIndex = position;
                    mAdapter.notifyDataSetChanged();
                    mSureText.setEnabled(true);
                    mSureText.setBackgroundColor(Color.parseColor("#fb991b"));
                }
            }
        });

        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(qrSelectCouponIndex >= 0){
                    PromotionTiketInfoBean bean = mList.get(qrSelectCouponIndex);
                    Intent intent = new Intent();
                    intent.putExtra("bean",bean);
                    QRSelectCouponActivity.this.setResult(2,intent);
                    QRSelectCouponActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    private void httpRequestDesks(String storeId){
        String money = getIntent().getStringExtra("money");
        // 6001 names the request and is also the msg.what value that handleMsg matches the reply
        // on.
        Integer action = 6001;
        String userId = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "" + action);
        map.put("user_id", userId);
        map.put("token", token);
        map.put("store_id",storeId);
        // money comes from the launching Intent; if the caller did not set it, null is put into
        // the map.
        map.put("money",money);
        getData(action, map, mProgressDialog);
    }

    @Override
    public void handleMsg(Message msg) {
        if(msg.what == 6001){     //优惠券查询
            try {
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                if (1 == success) {
                    // The whole reply is parsed again by Gson into the bean type; a null data list
                    // makes addAll throw, and the catch turns that into the failure toast.
                    Type type = new TypeToken<PromotionTiketBean>() {}.getType();
                    PromotionTiketBean mPromotionTiketBean = new Gson().fromJson(data, type);
                    // Appends rather than replaces, so each successful reply adds its coupons
                    // after any already listed.
                    mList.addAll(mPromotionTiketBean.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("优惠券获取失败，请稍后重试！");
            }
        }
    }
    public void onBack(View view){
        super.onBack(view);
        finish();
    }
}
