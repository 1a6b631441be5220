/*
 * Shows the user's comments in two tabs: orders still to be reviewed (type "0", list1, listview1)
 * and already reviewed ones (type "1", list2, listview2). Each tab has its own page counter. Every
 * fetch goes through updateData, which sends the current type and that tab's page to getData under
 * code 4026. handleMsg then replaces or appends rows and calls setNoData to choose which list or
 * the empty text is visible. A long press on a row opens showDialog, whose confirm button stores
 * the row index in deletePosition and sends a 4028 delete; the 4028 reply removes that index from
 * the list of whichever tab type then selects.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.HadCommentAdapter;
import com.garmetor.huikebao.adapter.NoCommentAdapter;
import com.garmetor.huikebao.model.MyComment1Bean;
import com.garmetor.huikebao.model.MyComment1InfoBean;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyComment1Activity extends BaseActivity {

    private TextView tv_wait_comment, tv_yi_comment, tv_no_data;
    private View view_red_1, view_red_2;
    private RelativeLayout rl_wait_comment, rl_yi_comment;
    private PullToRefreshScrollView scrollview;
    /**
     * Page counters for the two tabs, starting at 1. Each goes back to 1 on pull-down, or on
     * resume while its tab is selected, and grows by one on pull-up. A page-1 reply replaces that
     * tab's list instead of appending to it.
     */
    private int page1 = 1, page2 = 1;
    /**
     * type is "0" for the waiting tab and "1" for the reviewed tab. It is sent as the request's
     * type, and every handler reads it to pick the page, list and view to use.
     */
    private String token, id, type = "0";
    private ListView listview1, listview2;
    private NoCommentAdapter adapter1;
    private HadCommentAdapter adapter2;
    private AlertDialog dialog;

    /**
     * These lists are passed to adapter1 and adapter2 when they are created. handleMsg changes
     * them in place and then calls notifyDataSetChanged.
     */
    private ArrayList<MyComment1InfoBean> list1 = new ArrayList<MyComment1InfoBean>();
    private ArrayList<MyComment1InfoBean> list2 = new ArrayList<MyComment1InfoBean>();
    /**
     * Index of the row whose delete reply is awaited, or -1 when there is none. The dialog's
     * confirm button sets it, and a successful 4028 reply resets it.
     */
    private int deletePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment1t);
        // User id and token are read once here, with "1111" as the default argument when no entry
        // is stored. deleteRecord reads them again for each delete.
        id = SPUtil.getSPUser(MyComment1Activity.this).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(MyComment1Activity.this).getString(SPUtil.token,
                "1111");
        // setTitle and findId look up views, so they must run after setContentView. setListener
        // needs the tab views that findId finds.
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the tab selected by type restarts at 1 and is fetched. The other tab keeps its
        // rows and pages until it is refreshed.
        if (type.equals("0")) {
            page1 = 1;
        } else {
            page2 = 1;
        }
        updateData();
    }

    @Override
    protected void findId() {
        tv_wait_comment = (TextView) findViewById(R.id.tv_wait_comment);
        tv_yi_comment = (TextView) findViewById(R.id.tv_yi_comment);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_red_1 = findViewById(R.id.view_red_1);
        view_red_2 = findViewById(R.id.view_red_2);
        rl_wait_comment = (RelativeLayout) findViewById(R.id.rl_wait_comment);
        rl_yi_comment = (RelativeLayout) findViewById(R.id.rl_yi_comment);
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // BOTH enables both gestures: pull-down reloads the current tab from page 1, and pull-up
        // asks for its next page.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    // 下拉的操作
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        if (type.equals("0")) {
                            page1 = 1;
                        } else {
                            page2 = 1;
                        }
                        updateData();
                    }

                    // 上提的操作
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                        if (type.equals("0")) {
                            // Only the selected tab's page advances. For example, page1 at 2
                            // becomes 3, and the rows in that reply are appended to list1.
                            page1 = page1 + 1;
                        } else {
                            page2 = page2 + 1;
                        }
                        updateData();
                    }
                });

        listview1 = (ListView) findViewById(R.id.listview1);
        listview2 = (ListView) findViewById(R.id.listview2);
        // Each adapter is bound to one list; handleMsg keeps the two in step by changing the list
        // and then notifying that adapter.
        adapter1 = new NoCommentAdapter(MyComment1Activity.this, list1);
        adapter2 = new HadCommentAdapter(MyComment1Activity.this, list2);
        listview1.setAdapter(adapter1);
        listview2.setAdapter(adapter2);

        listview1
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(
                            AdapterView<?> parent, View itemView,
                            int position, long rowId) {
                        // Long press on a row opens the delete confirmation with that row's id and
                        // index. Returning true consumes the press, so no tap follows it.
                        showDialog(adapter1.getItem(position).getId(), position);
                        return true;
                    }
                });
        listview2
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(
                            AdapterView<?> parent, View itemView,
                            int position, long rowId) {
                        // Same delete confirmation for the reviewed tab; here position indexes
                        // list2 through adapter2.
                        showDialog(adapter2.getItem(position).getId(), position);
                        return true;
                    }
                });
        listview2
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View itemView,
                            int position, long rowId) {
                        // A tap on a reviewed row opens CommentDetailActivity with that row's id
                        // as the comment_id extra. Rows in listview1 have no tap handler.
                        Intent intent = new Intent(
                                MyComment1Activity.this, CommentDetailActivity.class);
                        intent.putExtra("comment_id", adapter2.getItem(position)
                                .getId());
                        startActivity(intent);

                    }
                });
    }

    /**
     * Visibility is chosen from the current type and the size of the list passed in. With type
     * "0", a non-empty list shows listview1, while an empty one hides both lists and shows that
     * tab's empty text. Type "1" does the same with listview2.
     */
    private void setNoData(ArrayList<MyComment1InfoBean> list) {
        if (type.equals("0")) {
            if (list.size() > 0) {
                tv_no_data.setVisibility(View.GONE);
                listview1.setVisibility(View.VISIBLE);
                listview2.setVisibility(View.GONE);
            } else {
                tv_no_data.setText("暂无可点评的订单\n成功消费15天内，可提交评价");
                listview1.setVisibility(View.GONE);
                listview2.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            }

        } else {
            if (list.size() > 0) {
                tv_no_data.setVisibility(View.GONE);
                listview2.setVisibility(View.VISIBLE);
                listview1.setVisibility(View.GONE);
            } else {
                listview2.setVisibility(View.GONE);
                listview1.setVisibility(View.GONE);
                tv_no_data.setText("暂无已点评的订单\n成功消费15天内，可提交评价");
                tv_no_data.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Builds the 4026 list request for the current tab: page1 when type is "0" and page2
     * otherwise. Calling it right after changing type therefore fetches the newly chosen tab. The
     * reply is handled under case 4026 in handleMsg.
     */
    public void updateData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "4026");
        params.put("user_id", id);
        if (type.equals("0")) {
            params.put("page", String.valueOf(page1));
        } else {
            params.put("page", String.valueOf(page2));
        }
        params.put("company_id", "1");
        params.put("token", token);
        params.put("type", type);
        getData(4026, params, null);
    }

    @Override
    protected void setListener() {
        // Selecting the waiting tab recolours the headers, moves the red marker and sets type to
        // "0". It fetches only while list1 is still empty, so a tab that already has rows is just
        // shown again.
        rl_wait_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_no_data.setVisibility(View.GONE);
                tv_wait_comment.setTextColor(getResources().getColor(
                        R.color.orange2));
                tv_yi_comment.setTextColor(getResources().getColor(
                        R.color.black));
                view_red_1.setVisibility(View.VISIBLE);
                view_red_2.setVisibility(View.INVISIBLE);
                type = "0";
                if (list1.size() == 0) {
                    updateData();
                }
                listview1.setVisibility(View.VISIBLE);
                listview2.setVisibility(View.GONE);
            }
        });
        rl_yi_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_no_data.setVisibility(View.GONE);
                tv_yi_comment.setTextColor(getResources().getColor(
                        R.color.orange2));
                tv_wait_comment.setTextColor(getResources().getColor(
                        R.color.black));
                view_red_1.setVisibility(View.INVISIBLE);
                view_red_2.setVisibility(View.VISIBLE);
                // The fetch runs only when list2 is empty. setNoData below then runs at once with
                // list2's current contents.
                type = "1";
                if (list2.size() == 0) {
                    updateData();
                }
                listview2.setVisibility(View.VISIBLE);
                listview1.setVisibility(View.GONE);
                setNoData(list2);

            }
        });

    }

    @Override
    protected void setTitle() {
        ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.txt_title);
        tv.setText("我的评价");
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleMsg(Message msg) {
        try {
            // Code 101 only stops the refresh indicator and returns, before msg.obj is read as a
            // String.
            if (msg.what == 101) {
                scrollview.onRefreshComplete();
                return;
            }

            String result = (String) msg.obj;
            switch (msg.what) {
                case 4026:
                    scrollview.onRefreshComplete();
                    // This local type shadows the field, which is why the tab checks below use
                    // this.type.
                    Type type = new TypeToken<MyComment1Bean>() {
                    }.getType();
                    Gson gson = new Gson();
                    MyComment1Bean bean = gson.fromJson(result, type);
                    // success 1 carries data and success 2 opens the login screen. Any other value
                    // leaves both lists untouched, as does a reply for the tab no longer shown.
                    if (bean.getSuccess() == 1) {
                        // Rows go to list1 only while the waiting tab is selected and msg.arg1 is
                        // 1. When page1 is 1, list1 is cleared first, so a pull-down replaces the
                        // rows while later pages append. For example, 10 rows followed by a page-2
                        // reply of 5 gives 15.
                        if (this.type.equals("0") && msg.arg1 == 1) {
                            if (page1 == 1) {
                                list1.clear();
                            }
                            if (bean.getData().size() > 0) {
                                list1.addAll(bean.getData());
                            }
                            setNoData(list1);
                            adapter1.notifyDataSetChanged();

                        } else if (this.type.equals("1") && msg.arg1 == 2) {
                            if (page2 == 1) {
                                list2.clear();
                            }
                            if (bean.getData().size() > 0) {
                                list2.addAll(bean.getData());
                            }
                            setNoData(list2);
                            adapter2.notifyDataSetChanged();

                        }

                    } else if (bean.getSuccess() == 2) {
                        Intent intent = new Intent(MyComment1Activity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 4028:
                    // Reply to the delete sent from showDialog. getString throws when msg is
                    // absent, which ends in the catch below without changing any list. On success
                    // 1, the row at deletePosition is removed from the selected tab's list and
                    // deletePosition goes back to -1. setNoData then shows the empty text if that
                    // was the last row.
                    JSONObject job = new JSONObject(result);
                    job.getString("msg");
                    int success1 = job.getInt("success");

                    if (success1 == 1) {
                        if (this.type.equals("0")) {
                            list1.remove(deletePosition);
                            deletePosition = -1;
                            adapter1.notifyDataSetChanged();
                            setNoData(list1);
                        } else {
                            list2.remove(deletePosition);
                            deletePosition = -1;
                            adapter2.notifyDataSetChanged();
                            setNoData(list2);
                        }
                    } else if (success1 == 2) {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;

            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        finish();
    }

    /**
     * Builds the confirmation from dialog_delete. Cancel only dismisses. Confirm sends the delete
     * for commnet_id, saves position in deletePosition for the 4028 reply, and dismisses. The
     * dialog is kept in the dialog field so both button listeners can close it. Its window is
     * centred and set to full width before show.
     */
    private void showDialog(final String commnet_id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyComment1Activity.this);
        View myview = View.inflate(MyComment1Activity.this, R.layout.dialog_delete, null);
        TextView txt_title = (TextView) myview.findViewById(R.id.title);
        TextView txt_message = (TextView) myview.findViewById(R.id.message);
        txt_title.setText("提示");

        txt_message.setText("确定删除这条评价吗");

        Button btn_left = (Button) myview.findViewById(R.id.buttonLeft);
        Button btn_right = (Button) myview.findViewById(R.id.buttonRight);
        btn_left.setText("取消");
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_right.setText("确认");
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteRecord(commnet_id);
                deletePosition = position;
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setView(myview, 0, 0, 0, 0);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 定义宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Sends the 4028 delete for the row's id, reading user id and token again. mProgressDialog is
     * passed to getData here, while list fetches pass null.
     */
    private void deleteRecord(final String id) {
        String user_id = SPUtil.getSPUser(MyComment1Activity.this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(MyComment1Activity.this).getString(SPUtil.token,
                "1111");
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "4028");
        params.put("user_id", user_id);
        params.put("company_id", "1");
        params.put("token", token);
        params.put("id", id);
        getData(4028, params, mProgressDialog);
    }
}
