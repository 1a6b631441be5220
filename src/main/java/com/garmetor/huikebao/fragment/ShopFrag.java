/*
 * Shows the user's store list, fetched from the server with action 3001, and lets the user filter
 * it by name or address, sort it by distance, open a store's detail page or call a store. Each
 * resume calls updateData, which goes through getData. getData signs and posts the form, and its
 * callback passes the response to handler, which parses it into bean and fills allList and
 * showList. The first location delivered through EventBus in onResp is passed to the adapter and
 * then used by orderShowList. The adapter reports back through mHandler to place a call or to ask
 * for a re-sort.
 */
package com.garmetor.huikebao.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.adapter.ShopAdapter;
import com.garmetor.huikebao.model.ShopBean;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.CustomDialog;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDistance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import didikee.com.permissionshelper.PermissionsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopFrag extends BaseFragment {

    private RecyclerView mRecyclerView;
    private ShopAdapter adapter;
    private Button btn_story;
    private EditText et_search;

    /**
     * allList keeps the last full server list, and search filters from it. showList is what the
     * adapter is given, and every change to it here is followed by notifyDataSetChanged.
     */
    ArrayList<ShopInfoDetailBean> allList = new ArrayList<ShopInfoDetailBean>();
    ArrayList<ShopInfoDetailBean> showList = new ArrayList<ShopInfoDetailBean>();

    private MainActivity mainActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isFisrtResp = true;
        findId();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
        mainActivity = (MainActivity) getActivity();
        mainActivity.mLocClient.start();
    }

    /**
     * These stay 0.0 until a non-zero fix arrives, and orderShowList computes distances from
     * whatever values they hold.
     */
    private Double mLatitude = 0.0;
    private Double mLongitude = 0.0;

    private boolean isFisrtResp = true;

    @Subscribe
    public void onResp(Bundle bundle) {
        if (bundle.getDouble("mLatitude") != 0.0) {
            mLatitude = bundle.getDouble("mLatitude");
        }
        if (bundle.getDouble("mLongitude") != 0.0) {
            mLongitude = bundle.getDouble("mLongitude");
        }

        // The adapter receives the location only once per activity creation, and only if it
        // already exists. Later events update the fields but not the adapter.
        if (adapter != null && isFisrtResp) {
            isFisrtResp = false;
            adapter.setLocation(mLatitude, mLongitude);
        }
        // Location updates are stopped after each delivery. The next update only comes after
        // onResume starts the client again.
        mainActivity.mLocClient.stop();
    }

    public void updateData() {
        // When no user is stored, both id and token fall back to "1111", and the request is still
        // sent.
        String id = SPUtil.getSPUser(getActivity()).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111");
        Map<String, String> params = new HashMap<>();
        params.put("action", "3001");
        params.put("user_id", id);
        params.put("company_id", "1");
        params.put("token", token);
        // No dialog is passed, so this load runs silently in the background.
        getData(3001, params, null);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_shop;
    }

    protected void findId() {
        btn_story = (Button) view.findViewById(R.id.btn_story);
        et_search = (EditText) view.findViewById(R.id.et_search);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // mHandler is given to the adapter, so that row actions can reach the what 1 (call) and
        // what 2 (re-sort) branches of mHandler.
        adapter = new ShopAdapter(getActivity(), showList,mHandler);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 10));//item之间的分割线
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                // The tap only works once a server response with a store_details_url has been
                // parsed. The URL itself is taken from Constant, not from bean.
                if (bean != null && bean.getData() != null && bean.getData().getStore_details_url() != null) {
                    Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                    //调用 Constant.getStore_details_url();
                    String HTML_URL = Constant.getStore_details_url() + "?id=" + adapter.getItem(position).getId();
                    intent.putExtra("bean", showList.get(position));
                    intent.putExtra("HTML_URL", HTML_URL);
                    startActivity(intent);
                }
            }
        });
    }

    private ShopBean bean;

    protected void setListener() {
        btn_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand story button has the same gate as the item click: it does nothing
                // until a response carrying brand_story_url has been parsed.
                if (bean != null && bean.getData() != null && bean.getData().getBrand_story_url() != null) {
                    Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                    intent.putExtra("HTML_URL", Constant.getBrand_story_url());
                    startActivity(intent);
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, and clearing the field restores the whole
                // list.
                String key = s.toString();
                searchData(key);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Matches on address or name; an empty key matches every store. Before the first successful
     * load allList is empty and nothing changes. The result is sorted by distance, as the first
     * answer is.
     */
    private void searchData(String key) {
        if (allList.size() > 0) {
            showList.clear();
            for (int i = 0; i < allList.size(); i++) {
                String address = allList.get(i).getAddress();
                String name = allList.get(i).getName();
                // && binds tighter than ||, so each side checks its own field for null before
                // calling contains.
                if (address != null && address.contains(key) || name != null && name.contains(key)) {
                    showList.add(allList.get(i));
                }
            }
            orderShowList();
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For what 1, msg.obj must be the ShopInfoDetailBean of the tapped row. An empty phone
            // string only shows a toast.
            if (msg.what == 1) {
                ShopInfoDetailBean shopInfoDetailBean = (ShopInfoDetailBean) msg.obj;
                String phone = shopInfoDetailBean.getPhone();
                if (phone.isEmpty()) {
                    showToast("暂无联系电话");
                } else {
                    String[] permessions = {Manifest.permission.READ_PHONE_STATE};//所需权限
                    checkPermissions(permessions);
                    PhoneUtil.callPhone(getActivity(), phone);//打电话
                }
            }
            // For what 2, showList is re-sorted with the current coordinates.
            if (msg.what == 2) {
                orderShowList();
            }
        }
    };

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The root view is hidden whenever the fragment is not the visible menu page, and shown
        // again when it becomes visible.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    //权限申请
    public PermissionsHelper permissionsHelper;

    public void checkPermissions(String[] permissions) {
        // A new helper replaces the previous one on each call, and onRequestPermissionsResult
        // forwards results to the latest one.
        permissionsHelper = new PermissionsHelper(activity, permissions);
        if (permissionsHelper.checkAllPermissions(permissions)) {//检查权限
            permissionsHelper.onDestroy();//如果权限都已经申请，用户已同意，则销毁onRequestPermissionsResult
        } else {//当任意一个权限未申请
            permissionsHelper.startRequestNeedPermissions();
        }
        permissionsHelper.setonAllNeedPermissionsGrantedListener(new PermissionsHelper.onAllNeedPermissionsGrantedListener() {
            @Override
            public void onPermissionsDenied() {// 用户拒绝，提示开启权限
                showToast("没有权限进行相关操作，请先开启相应权限");
            }

            @Override
            public void onAllNeedPermissionsGranted() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so that the helper can fire its granted or denied listener.
        permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void getData(final int what, Map<String, String> params, final CustomDialog customDialog) {
        // With no connection the method returns at once: no dialog is shown and handler gets no
        // message.
        boolean check = isConnected();
        if (!check) {
            return;
        }
        OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);//设置连接超时
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);

        PostFormBuilder post = OkHttpUtils.post();
        Map<String, String> paramsMap = new HashMap<>();
        // The caller's params map is changed here. It gets a timestamp in seconds, which is
        // included in the signature.
        params.put("nonce_str", String.valueOf(System.currentTimeMillis() / 1000));
        //拼接所有参数
        String result = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            post.addParams(entry.getKey(), entry.getValue());
            result += "&" + entry.getKey() + "=" + entry.getValue();
            paramsMap.put(entry.getKey(), entry.getValue());
        }
        // The signature covers every parameter including nonce_str. The sign itself is then added
        // to the form but not to the signed map.
        String sign = PayUtil.createSign(paramsMap, "YOUR_SIGN_KEY");// 秘钥
        post.addParams("sign", sign);
        result += "&" + "sign" + "=" + sign;

        RequestCall build = post.url(Constant.BASE_URL).build();
        build.execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                if (customDialog != null) {
                    customDialog.show();
                }
            }

            @Override
            public void onResponse(String response) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
                Message msg = new Message();
                msg.what = what;
                msg.obj = response;
                // The request code is sent as msg.what. Any value other than 101 reaches handler's
                // parsing branch.
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
                handler.sendEmptyMessage(101);
            }
        });
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101://访问错误
                        return;
                }
                // Malformed JSON, a null data field or a null store list throws, and the catch
                // swallows it, so the current list stays on screen.
                String json = (String) msg.obj;
                Type type = new TypeToken<ShopBean>() {
                }.getType();
                bean = new Gson().fromJson(json, type);
                if (bean.getSuccess() == 1) {
                    // An empty store list leaves both lists exactly as they were, so earlier
                    // results stay visible.
                    if (bean.getData().getStore_list().size() > 0) {
                        showList.clear();
                        showList.addAll(bean.getData().getStore_list());
                        allList.clear();
                        allList.addAll(bean.getData().getStore_list());
                        // Sorting here happens only if a location fix has already arrived;
                        // otherwise the list is shown in server order.
                        if (!isFisrtResp) {
                            orderShowList();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (bean.getSuccess() == 0) {

                    } else {
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /***
     * @Description 根据经纬度数据排序
     */
    public void orderShowList() {
        //先计算出所有店铺的距离
        float[] distances = new float[showList.size()];
        for (int i = 0; i < showList.size(); i++) {
            if (JudgeValueUtil.isTrue(showList.get(i).getCoor_x()) && JudgeValueUtil.isTrue(showList.get(i).getCoor_y())) {
                distances[i] = (float) ShowDistance.storeDistance(Double.valueOf(showList.get(i).getCoor_y()), Double.valueOf(showList.get(i).getCoor_x()), mLatitude, mLongitude);
            } else {
                distances[i] = 0.0f;
            }
        }
        //根据距离对原集合进行冒泡排序
        for (int i = 0; i < distances.length - 1; i++) {
            for (int j = i + 1; j < distances.length; j++) {
                if (distances[j] < distances[i]) {
                    float temp = distances[i];
                    distances[i] = distances[j];
                    distances[j] = temp;
                    ShopInfoDetailBean temp2 = showList.get(i);
                    showList.set(i, showList.get(j));
                    showList.set(j, temp2);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
