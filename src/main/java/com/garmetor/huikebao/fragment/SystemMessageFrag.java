/*
 * Lists system messages, loaded from the server with action 1033 each time the fragment resumes. A
 * progress dialog is shown while the request runs. getData signs and posts the form, and its
 * callback passes the response to handler, which parses a SystemMsgBean and replaces the list.
 * Tapping a message opens a detail screen chosen by the message type.
 */
package com.garmetor.huikebao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.MsgDetailActivity;
import com.garmetor.huikebao.activity.MsgDetailActivity1;
import com.garmetor.huikebao.adapter.SystemMsgAdapter;
import com.garmetor.huikebao.model.SystemMsgBean;
import com.garmetor.huikebao.model.SystemMsgInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

public class SystemMessageFrag extends BaseFragment {
    private RecyclerView mRecyclerView;
    private SystemMsgAdapter adapter;
    public ProgressDialog mProgressDialog;
    /**
     * The adapter is given this list, and every replacement of its contents is followed by
     * notifyDataSetChanged.
     */
    ArrayList<SystemMsgInfoBean> list = new ArrayList<SystemMsgInfoBean>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must exist before onResume calls updateData, because getData shows it in
        // onBefore and dismisses it on response or error.
        mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage("玩命加载中...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        findId();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    public void updateData() {
        // When no user is stored, both id and token fall back to "1111", and the request is still
        // sent.
        String id = SPUtil.getSPUser(getActivity()).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111");
        Map<String, String> params = new HashMap<>();
        params.put("action", "1033");
        params.put("user_id", id);
        params.put("company_id", "1");
        params.put("token", token);
        getData(1033, params, mProgressDialog);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_system_message;
    }


    protected void findId() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new SystemMsgAdapter(getActivity(), list);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                // Messages with no type ignore taps. A type of "comment" opens MsgDetailActivity1,
                // and every other type opens MsgDetailActivity.
                if (list.get(position).getType() != null) {
                    // Replies to comments and messages are listed by MsgDetailActivity1.
                    Intent intent = new Intent(getActivity(), "comment".equals(list.get(position).getType())
                            ? MsgDetailActivity1.class : MsgDetailActivity.class);
                    // Consumption messages always get a fixed cash reward title. All other types
                    // use the title sent by the server.
                    if (list.get(position).getType().equals("consumption")) {
                        intent.putExtra("title", "现金消费奖励");
                    } else {
                        intent.putExtra("title", list.get(position).getTitle());
                    }
                    // The type is passed on, so the detail screen can tell which kind of messages
                    // to show.
                    intent.putExtra("type", list.get(position).getType());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The root view is hidden whenever the fragment is not the visible menu page, and shown
        // again when it becomes visible.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    public void getData(final int what, Map<String, String> params, final ProgressDialog customDialog) {
        // With no connection the method returns at once, so the dialog is never shown and the list
        // keeps its old contents.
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
                // The request code becomes msg.what. Only 101 is treated as an error, and
                // everything else is parsed.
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
                String json = (String) msg.obj;
                Type type = new TypeToken<SystemMsgBean>() {
                }.getType();
                // Malformed JSON or a null data list throws, and the catch swallows it, leaving
                // the displayed list unchanged.
                SystemMsgBean bean = new Gson().fromJson(json, type);
                if (bean.getSuccess() == 1) {
                    // An empty result does not clear the list, so messages from the previous load
                    // stay visible.
                    if (bean.getData().size() > 0) {
                        list.clear();
                        list.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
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
}
