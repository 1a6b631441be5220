/*
 * Shows the exchange mall: a paged grid of redeemable items, the user's point balance, and links
 * to the redeem record, the rules and each item's detail page. onResume and pull-down reload page
 * 1, and pull-up asks for the next page. updateData builds the action 3002 request and getData
 * signs and posts it. The HTTP callback hands the response string to handler, which parses a
 * MallBean, replaces or extends allList and detects the last page. page, isLastPage, bean and
 * allList are shared by the refresh listener, the handler and the click listeners.
 */
package com.garmetor.huikebao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.MallHtmlShowActivity;
import com.garmetor.huikebao.adapter.MallAdapter;
import com.garmetor.huikebao.model.MallBean;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.CustomDialog;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

public class MallFrag extends BaseFragment {
    private PullToRefreshScrollView scrollview;
    private MyGridView gridview;
    private TextView tv_score;
    /**
     * Latest parsed response. Every click listener checks it first, so taps do nothing until one
     * successful parse has happened.
     */
    private MallBean bean;
    private String id;
    private String token;
    /**
     * 1-based page number sent as pageNo. Page 1 replaces the grid contents and any higher page
     * appends to them.
     */
    private int page = 1;
    /**
     * The same list instance is given to MallAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<MallInfoDetailBean> allList = new ArrayList<>();
    /**
     * Set by the handler when a page after the first comes back empty. Cleared only by
     * resetScrollView.
     */
    private boolean isLastPage = false;
    private MallAdapter adapter;
    private TextView tv_no_data;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle();
        findId();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credentials fall back to "1111" when nothing is stored. They are re-read on every resume
        // so later requests use the current values.
        id = SPUtil.getSPUser(getActivity()).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111");
        // Resetting to page 1 makes the reload replace allList instead of appending duplicates to
        // it.
        page = 1;
        updateData();
        resetScrollView();
    }

    /**
     * Toggles between the grid and the empty-state text based on the accumulated list, not the
     * latest page.
     */
    private void setNoData(ArrayList<MallInfoDetailBean> arrayList) {
        if (arrayList.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_mall;
    }

    protected void setTitle() {
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(getResources().getString(R.string.exchange_mall));
    }

    protected void findId() {
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        scrollview = (PullToRefreshScrollView) view.findViewById(R.id.scrollview);
        // BOTH enables pull-down (reload) and pull-up (next page).
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                resetScrollView();
                page = 1;
                updateData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Once the end is known, pull-up only closes the indicator and restricts the view
                // to pull-from-start. Further pull-ups stay disabled until resetScrollView runs.
                if (isLastPage) {
                    scrollview.onRefreshComplete();
                    view.findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                    scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // The page is incremented before the request. If page 3 comes back empty, the
                    // handler marks the last page and page stays 3 until a reload sets it back to
                    // 1.
                    page++;
                    updateData();
                }
            }
        });
        gridview = (MyGridView) view.findViewById(R.id.gridview);
        adapter = new MallAdapter(getActivity(), allList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is looked up through the adapter by grid position. Its id goes both as
                // an extra and as the id query parameter of the detail URL.
                if (bean != null && bean.getData() != null && bean.getData().getExchange_commodity_details() != null) {
                    Intent intent = new Intent(getActivity(), MallHtmlShowActivity.class);
                    intent.putExtra("id", adapter.getItem(position).getId());
                    intent.putExtra("HTML_URL", Constant.getExchange_commodity_details_url() + "?id=" + adapter.getItem(position).getId());
                    intent.putExtra("bean", adapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Undoes everything the last-page state changed: the flag, the end marker and the pull-up
     * mode.
     */
    private void resetScrollView() {
        this.isLastPage = false;
        view.findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * company_id is always "1". getData adds nonce_str and sign to these parameters before
     * posting.
     */
    public void updateData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "3002");
        map.put("user_id", id);
        map.put("pageNo", String.valueOf(page));
        map.put("company_id", "1");
        map.put("token", token);
        getData(3002, map, null);
    }

    protected void setListener() {
        view.findViewById(R.id.ll_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && bean.getData() != null && bean.getData().getIntegral() != null) {
                    Intent intent = new Intent(getActivity(), IntegrateActivity.class);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.ll_redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && bean.getData() != null && bean.getData().getExchange_record() != null) {
                    Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                    // The record page is opened with the user id and token in its query string.
                    intent.putExtra("HTML_URL", Constant.getExchange_record_url() + "?user_id=" + id + "&token=" + token);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.ll_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && bean.getData() != null && bean.getData().getExchange_rules() != null) {
                    Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                    intent.putExtra("HTML_URL", Constant.getExchange_rules_url());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Hides the root view whenever the fragment is not menu-visible, and shows it again when it
     * is.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);

    }

    /**
     * A code of 101 comes from onError or an offline request and just stops the refresh
     * indicator. Every other code is parsed as a MallBean response.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 101) {
                    scrollview.onRefreshComplete();
                    return;
                }
                // The indicator is closed before parsing, so it stops even if parsing throws
                // below.
                scrollview.onRefreshComplete();
                String result = (String) msg.obj;
                Type type = new com.google.gson.reflect.TypeToken<MallBean>() {
                }.getType();
                bean = new Gson().fromJson(result,
                        type);
                // A success value other than 1 leaves the list and score unchanged.
                if (bean.getSuccess() == 1) {
                    // An empty list only counts as the end when page is not 1. An empty first page
                    // falls through to the no-data view instead.
                    if (bean.getData().getExchange_list().size() < 1 && page != 1) {
                        if (!isLastPage) {
                            //最后一页已加载
                            isLastPage = true;
                            scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            view.findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                            // Anchors the end marker below the grid so it appears after the last
                            // row.
                            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) (view.findViewById(R.id.tv_lastPage).getLayoutParams());
                            rl.addRule(RelativeLayout.BELOW, R.id.gridview);
                            view.findViewById(R.id.tv_lastPage).setLayoutParams(rl);
                        }
                    }
                    if (bean.getData().getExchange_list().size() > 0) {
                        // Page 1 clears first, so a refresh replaces the contents while later
                        // pages append.
                        if (page == 1) {
                            allList.clear();
                        }
                        allList.addAll(bean.getData().getExchange_list());
                        adapter.notifyDataSetChanged();
                        tv_score.setText(bean.getData().getIntegral());
                        // The integral string is parsed to an int for SPUtil. A non-numeric value
                        // throws here, and the catch below ends handling before setNoData runs.
                        SPUtil.getSPUser(getActivity()).edit().putInt(SPUtil.integral, Integer.valueOf(bean.getData().getIntegral())).apply();
                    } else {
                        // With no items on this page, the score shown comes from BaseData's stored
                        // value, or "0" if none is stored.
                        String integral = BaseData.getSPData(getActivity()).getString(BaseData.integral, "0");
                        tv_score.setText(integral);
                    }
                    setNoData(allList);
                } else {
                    bean.getSuccess();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * what becomes the message code for the handler, so any value other than 101 is parsed as a
     * MallBean. dialog may be null, in which case no progress dialog is shown.
     */
    public void getData(final int what, Map<String, String> params, final CustomDialog dialog) {

        // Offline, a 101 message stops the refresh indicator and no request is sent.
        if (!isConnected()) {
            handler.sendEmptyMessage(101);
            return;
        }
        // Timeouts are set on the shared OkHttpUtils instance on every call, so they also apply to
        // other requests made through it.
        OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);

        PostFormBuilder builder = OkHttpUtils.post();
        Map<String, String> map = new HashMap<>();
        // The nonce is the current time in whole seconds, for example 1234567890 ms becomes
        // "1234567". It is put into the caller's map before the loop, so it is both sent and
        // signed.
        params.put("nonce_str", String.valueOf(System.currentTimeMillis() / 1000));
        String paramsStr = "";

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // values (token, user id) are kept out of the log
            System.out.println(entry.getKey() + "--->");
            builder.addParams(entry.getKey(), entry.getValue());
            paramsStr += ("&" + entry.getKey() + "=" + entry.getValue());
            // map collects exactly the sent parameters so the signature covers every field, the
            // nonce included.
            map.put(entry.getKey(), entry.getValue());
        }

        // The sign is computed before it is added, so it is not part of its own input. The server
        // receives it as one more form field.
        String sign = PayUtil.createSign(map, "YOUR_SIGN_KEY");
        builder.addParams("sign", sign);
        paramsStr = paramsStr + "&sign=" + sign;

        // onBefore shows the dialog, and exactly one of onResponse or onError then dismisses it
        // and notifies the handler.
        builder.url(Constant.BASE_URL).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                Log.i("huikebao", "mallFrag---------onBefore----");
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.i("huikebao", "mallFrag---------onResponse----");
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A new Message carries the raw response string as obj, with the caller's code as
                // what.
                Message msg = new Message();
                msg.what = what;
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.i("huikebao", "mallFrag---------onError----");
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Errors reuse code 101, so a failed request only stops the refresh indicator and
                // keeps the current list.
                handler.sendEmptyMessage(101);
            }
        });
    }


}
