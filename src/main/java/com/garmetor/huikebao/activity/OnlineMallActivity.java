/*
 * Lists mall goods ten per page in a two-column staggered grid inside a pull-to-refresh scroll
 * view, and shows a cart badge. Requests go through the base getData with codes 3005 (goods page)
 * and 3006 (cart), and handleMsg branches on those same codes. mPage is the shared cursor: it is
 * set to 1 on create and on pull-down, and raised by one on pull-up before the request. It is read
 * again when the reply arrives, to decide whether to replace the list or append to it. Cart items
 * live in the ToShopCarUtils singleton, whose count feeds the badge both after the cart reply and
 * on each resume.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.OnlineMallAdapter;
import com.garmetor.huikebao.model.OnlineMallGoodsListBean;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.model.ToShopCarListBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMallActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Owned by this activity and handed to the adapter; replies change it in place and then notify
     * the adapter.
     */
    private ArrayList<ToGoodesBean> mGoodsList;
    private OnlineMallAdapter mOnlineMallAdapter;
    private PullToRefreshScrollView mRefreshScrollView;
    /**
     * 1-based page number sent as pageNo; handleMsg reads it to tell a first page from a later
     * one.
     */
    private int mPage;
    private RelativeLayout shopcarBtn;
    private TextView shopcarNumText;
    private TextView mNoMoreText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_mall);
        mPage = 1;
        setTitle();
        findId();
        setListener();
        // true shows the progress dialog for this first load only; the cart request is sent right
        // after it without a dialog.
        getData(true);
        getShopCarData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != shopcarNumText) {
            // Rereads the singleton count on every resume, so changes made on the cart screen show
            // when the user comes back.
            shopcarNumText.setText(ToShopCarUtils.getInstance().getOnlineMallGoodsCount() + "");
        }
    }

    @Override
    protected void setTitle() {
        RelativeLayout leftBtn = (RelativeLayout) findViewById(R.id.rl_left);
        leftBtn.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText("商城");
    }

    @Override
    protected void findId() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mall_recyclerView);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mGoodsList = new ArrayList<ToGoodesBean>();
        mOnlineMallAdapter = new OnlineMallAdapter(mGoodsList, this);
        mRecyclerView.setAdapter(mOnlineMallAdapter);

        mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // Starts with both pull directions; handleMsg narrows this to pull-down only once a page
        // comes back short.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mNoMoreText = (TextView) findViewById(R.id.om_no_more);
        shopcarBtn = (RelativeLayout) findViewById(R.id.om_shopcar_btn);
        shopcarNumText = (TextView) findViewById(R.id.om_shopcar_num);
    }

    @Override
    protected void setListener() {
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1, so the reply replaces the whole list.
                mPage = 1;
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request, so the reply is treated as a later page
                // and appended.
                mPage += 1;
                getData(false);
            }
        });

        shopcarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineMallActivity.this, OnlineMallShocaCarActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getData(boolean is) {
        String user_id = SPUtil.getSPUser(OnlineMallActivity.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(OnlineMallActivity.this).getString(SPUtil.token, "1111");

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "3005");
        map.put("user_id", user_id);
        map.put("token", token);
        map.put("pageNo", "" + mPage);
        map.put("pageSize", "10");
        // Only the initial load passes mProgressDialog; refreshes pass null and rely on the
        // pull-to-refresh header instead.
        if (is) {
            getData(3005, map, mProgressDialog);
        } else {
            getData(3005, map, null);
        }
    }

    private void getShopCarData() {
        String user_id = SPUtil.getSPUser(OnlineMallActivity.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(OnlineMallActivity.this).getString(SPUtil.token, "1111");

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "3006");
        map.put("user_id", user_id);
        map.put("token", token);
        map.put("exchang_type", "3");
        getData(3006, map, null);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 3005) {
            String json = (String) msg.obj;
            // The refresh is completed before parsing, so the pull header is released even if the
            // JSON is bad.
            mRefreshScrollView.onRefreshComplete();
            try {
                JSONObject jasonObject = new JSONObject(json);
                int success = jasonObject.getInt("success");
                String message = jasonObject.getString("msg");
                if (success == 1) {
                    Type type = new TypeToken<OnlineMallGoodsListBean>() {
                    }.getType();
                    OnlineMallGoodsListBean onlineMallGoodsListBean = new Gson().fromJson(jasonObject.getString("data"), type);
                    // Every successful page overwrites the stored mall freight under
                    // BaseData.onlineMallFreight in shared preferences.
                    SharedPreferences sp = BaseData.getSPData(this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(BaseData.onlineMallFreight, onlineMallGoodsListBean.getFreight());
                    editor.commit();

                    // Page 1 replaces the list; later pages are appended after the existing items.
                    if (mPage == 1) {
                        mGoodsList.clear();
                    }
                    // A page with fewer than 10 items is taken as the last one. For example, page
                    // 3 with 4 items turns off pull-up and shows the no-more text, while a full
                    // page of 10 turns both directions back on.
                    if (onlineMallGoodsListBean.getExchange_list().size() < 10) {
                        mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mNoMoreText.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                        mNoMoreText.setVisibility(View.GONE);
                    }
                    mGoodsList.addAll(onlineMallGoodsListBean.getExchange_list());
                    mOnlineMallAdapter.notifyDataSetChanged();
                } else if (success == 2) {
                    Intent tologin = new Intent(OnlineMallActivity.this, LoginActivity.class);
                    startActivity(tologin);
                } else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 3006) {
            String json = (String) msg.obj;
            try {
                JSONObject jasonObject = new JSONObject(json);
                int success = jasonObject.getInt("success");
                String message = jasonObject.getString("msg");
                if (success == 1) {
                    Type type = new TypeToken<ToShopCarListBean>() {
                    }.getType();
                    ToShopCarListBean shopCarListBean = new Gson().fromJson(jasonObject.getString("data"), type);
                    // The singleton cart list is replaced, not merged, and the badge then shows
                    // its count; a reply that is not a success leaves both unchanged.
                    ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList.clear();
                    ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList.addAll(shopCarListBean.getItems_list());
                    shopcarNumText.setText(ToShopCarUtils.getInstance().getOnlineMallGoodsCount() + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }
}
