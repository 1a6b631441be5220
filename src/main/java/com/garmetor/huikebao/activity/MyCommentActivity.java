/*
 * Lists the user's comments page by page and lets each row trigger a reply or a delete by posting
 * to handler. updateData fetches the current page under code 4012, and handleMsg replaces the list
 * on page 1 and appends on later pages. handler turns a 1016 message into a reply request and a
 * 1017 message into a delete request, saving the row index from msg.arg1. The matching 1016 or
 * 1017 reply in handleMsg then adds a user reply to that row or removes the row. The adapter
 * receives this list and this handler when it is created.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MyCommentAdapter;
import com.garmetor.huikebao.model.MessageRecordBean;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity {
    protected ListView listview;
    private PullToRefreshScrollView scrollview;
    private int page = 1;
    private String id, token;
    private MyCommentAdapter adapter;
    protected ArrayList<MessageRecordInfoBean> list = new ArrayList<MessageRecordInfoBean>();
    /**
     * The pending reply's row and text are kept here between the request and its reply. The 1016
     * handler reads only success and msg from the response, so the reply it shows comes from
     * replyContent.
     */
    private boolean isReply = false;
    private int replyPostion;
    private String replyContent;
    /**
     * Delete counterpart: deletePosition is the list index removed once the 1017 reply succeeds,
     * then reset to -1.
     */
    private boolean isDelete = false;
    private int deletePosition;

    /**
     * For 1016, msg.obj is a Bundle holding id and content, and arg1 is the row. For 1017, msg.obj
     * is the comment id as a String, and arg1 is the row. The row index is saved next to the
     * request it belongs to.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1016:
                    Bundle b = (Bundle) msg.obj;
                    String comment_id = b.getString("id");
                    replyContent = b.getString("content");
                    replyReord(comment_id, replyContent);
                    replyPostion = msg.arg1;
                    isReply = true;
                    break;
                case 1017:
                    String id = (String) msg.obj;
                    deleteRecord(id);
                    deletePosition = msg.arg1;
                    isDelete = true;
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        id = SPUtil.getSPUser(MyCommentActivity.this).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(MyCommentActivity.this).getString(SPUtil.token,
                "1111");
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts at page 1, whose response replaces the list.
        page = 1;
        updateData();
    }

    @Override
    protected void findId() {
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    // 下拉的操作
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        page = 1;
                        updateData();
                    }

                    // 上提的操作
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                        page = page + 1;
                        updateData();
                    }
                });

        listview = (ListView) findViewById(R.id.listview);
        // handler is passed to the adapter, so row actions in the list reach the switch above.
        adapter = new MyCommentAdapter(MyCommentActivity.this, list, handler);
        listview.setAdapter(adapter);
    }

    /**
     * Requests the current page under 4012. Callers set page first: 1 to reload, or page + 1 to
     * load more.
     */
    public void updateData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "4012");
        params.put("user_id", id);
        params.put("page", String.valueOf(page));
        params.put("company_id", "1");
        params.put("token", token);
        getData(4012, params, null);

    }

    /**
     * No listeners of its own; row actions arrive through handler instead.
     */
    @Override
    protected void setListener() {
    }

    @Override
    protected void setTitle() {
        ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.txt_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.my_comment);
    }

    @Override
    public void handleMsg(Message msg) {
        try {
            // Code 101 only stops the refresh indicator and returns before msg.obj is read.
            if (msg.what == 101) {
                scrollview.onRefreshComplete();
                return;
            }

            String result = (String) msg.obj;
            switch (msg.what) {

                case 4012:
                    scrollview.onRefreshComplete();
                    Type type = new TypeToken<MessageRecordBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    MessageRecordBean bean = gson.fromJson(result, type);
                    if (bean.getSuccess() == 1) {

                        // Page 1 clears the list first, so a resume or pull-down replaces the
                        // rows, while later pages append. For example, 10 rows followed by a page
                        // of 10 gives 20.
                        if (page == 1) {
                            list.clear();
                        }
                        if (bean.getData().size() > 0) {
                            list.addAll(bean.getData());
                        }
                        adapter.notifyDataSetChanged();
                    } else if (bean.getSuccess() == 2) {
                        Intent intent = new Intent(MyCommentActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 1017:
                    // Delete reply: getString throws when msg is absent, which skips to the catch.
                    // On success 1 the row at deletePosition is removed, and on 2 the login screen
                    // opens.
                    JSONObject job = new JSONObject(result);
                    job.getString("msg");
                    int success1 = job.getInt("success");

                    if (success1 == 1) {
                        list.remove(deletePosition);
                        isDelete = false;
                        deletePosition = -1;
                        adapter.notifyDataSetChanged();
                    } else if (success1 == 2) {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                case 1016:
                    JSONObject job1 = new JSONObject(result);
                    job1.getString("msg");
                    int success_1 = job1.getInt("success");

                    if (success_1 == 1) {
                        // The new reply is built here with type "user" and the saved text, then
                        // appended to the row's reply list before the keyboard is hidden.
                        MessageRecordInfoReplyBean replyBean = new MessageRecordInfoReplyBean();
                        replyBean.setType("user");
                        replyBean.setContent(replyContent);
                        list.get(replyPostion).getReply().add(replyBean);
                        isReply = false;
                        replyPostion = -1;

                        adapter.notifyDataSetChanged();
                        HideSoftInputFromWindowUtil.hide(MyCommentActivity.this);
                    } else if (success_1 == 2) {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        finish();
    }

    /**
     * Sends the reply text for the comment id with type "user", passing mProgressDialog to
     * getData.
     */
    private void replyReord(final String id, String content) {
        String user_id = SPUtil.getSPUser(MyCommentActivity.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(MyCommentActivity.this).getString(SPUtil.token,
                "1111");
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "1016");
        params.put("user_id", user_id);
        params.put("company_id", "1");
        params.put("token", token);
        params.put("comment_id", id);
        params.put("content", content);
        params.put("type", "user");
        getData(1016, params, mProgressDialog);
    }

    /**
     * Sends the 1017 delete for the comment id, reading user id and token again for each request.
     */
    private void deleteRecord(final String id) {
        String user_id = SPUtil.getSPUser(MyCommentActivity.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(MyCommentActivity.this).getString(SPUtil.token,
                "1111");
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "1017");
        params.put("user_id", user_id);
        params.put("company_id", "1");
        params.put("token", token);
        params.put("comment_id", id);
        getData(1017, params, mProgressDialog);
    }

}
