/*
 * Shows one comment in detail and lets the user reply to it. onResume reads the stored user id and
 * token and calls updateData, which sends request 4027. handleMsg parses the response, fills the
 * header views, the image grid and the reply list, and binds the send button. Sending calls
 * replyReord with request 1016, and a successful 1016 response appends the typed text (kept in
 * contentStr) to the same list that textAdapter shows, so no reload is needed.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MessageRecordPicAdapter;
import com.garmetor.huikebao.adapter.MessageRecordTextAdapter;
import com.garmetor.huikebao.adapter.MyCommentDetailAdapter;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity{

    private LinearLayout rl_info;
    private Button btn_send;
    private EditText et_content;
    private TextView tv_shop_name;
    private TextView tv_time;
    private TextView tv_receive;
    private LinearLayout ll_data;
    private GridView gridview;
    private TextView tv_content;
    private ListView listview;
    private TextView tv_user_name;
    private MyCommentDetailAdapter adapter;
    private TextView txt_title;
    private MessageRecordTextAdapter textAdapter;
    /**
     * Reply rows shown by textAdapter; cleared and refilled on every successful 4027 response, and
     * appended to locally after a successful reply.
     */
    private ArrayList< MessageRecordInfoReplyBean> list = new ArrayList<>();
    /**
     * Replaced by the launching Intent's "comment_id" extra in onCreate and sent with each 4027
     * request; getStringExtra returns null when the extra is absent.
     */
    private String comment_id = "";
    private String id;
    private String token;
    private RatingBar rb_comment;
    private ImageView iv_avator;
    /**
     * Text of the last reply sent, kept so the 1016 branch of handleMsg can add it to the list
     * without refetching.
     */
    private String contentStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        comment_id = getIntent().getStringExtra("comment_id");
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Credentials are reread on every resume, so values saved while another screen such as
        // LoginActivity was in front are used on return; "1111" is the fallback when nothing is
        // stored.
        id = SPUtil.getSPUser(CommentDetailActivity.this).getString(SPUtil.id, "1111");
        token = SPUtil.getSPUser(CommentDetailActivity.this).getString(SPUtil.token, "1111");
        // Fetching here rather than in onCreate also reloads the comment each time the screen
        // comes back to the front.
        updateData();
    }

    @Override
    protected void findId() {
        iv_avator = (ImageView) findViewById(R.id.iv_avator);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        gridview = (GridView) findViewById(R.id.gridview);
        listview = (ListView) findViewById(R.id.listview);
        tv_receive = (TextView) findViewById(R.id.tv_receive);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        rl_info = (LinearLayout) findViewById(R.id.rl_info);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_content = (EditText) findViewById(R.id.et_content);
        rb_comment = (RatingBar) findViewById(R.id.rb_comment);
    }

    /**
     * Builds the 4027 request; the same number is both the "action" parameter and the request code
     * that handleMsg switches on. The id and token fields must already have been set by onResume.
     */
    public void updateData(){
        Map<String, String> parameter = new HashMap<String, String> ();
        parameter.put("action", "4027");
        parameter.put("user_id", id);
        parameter.put("company_id", "1");
        parameter.put("token", token);
        parameter.put("comment_id", comment_id);
        getData(4027, parameter,mProgressDialog);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setTitle() {
        // Only shows the back area and the title view; the title text is filled in later from
        // store_name in handleMsg.
        findViewById(R.id.rl_left).setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleMsg(Message msg) {
        JSONObject json;
        JSONObject json_data;
        try {
            // Messages with what 101 are dropped before msg.obj is cast to String.
            if (msg.what == 101) {
                return;
            }
            String result = (String) msg.obj;
            // Any JSON error, such as a missing key, jumps to the catch at the end, so the
            // remaining view updates of that branch are skipped.
            switch (msg.what) {
                case 4027:
                    json = new JSONObject(result);
                    int success = json.getInt("success");
                    String msg1 = json.getString("msg");
                    // success 1 means data is present, 2 opens LoginActivity, and any other value
                    // shows msg as a toast; the 1016 branch uses the same scheme.
                    if(success == 1) {
                        json_data = json.getJSONObject("data");
                        // This local comment_id, read from the response, shadows the field and is
                        // the id the send button later passes to replyReord.
                        String comment_id = json_data.getString("id");
                        json_data.getString("flavor");
                        json_data.getString("environmental");
                        json_data.getString("service");
                        String total_score = json_data.getString("total_score");
                        String content = json_data.getString("content");
                        String pic_url = json_data.getString("pic_url");
                        String createtime = json_data.getString("createtime");
                        String nickname = json_data.getString("nickname");
                        String user_img = json_data.getString("user_img");
                        String store_name = json_data.getString("store_name");
                        JSONArray arrayData = json_data.getJSONArray("reply");
                        txt_title.setText(store_name);
                        // Clearing before the loop keeps a reload, such as the one on every
                        // resume, from doubling the replies.
                        list.clear();
                        for(int i = 0; i < arrayData.length(); i ++){
                            JSONObject item = arrayData.getJSONObject(i);
                            MessageRecordInfoReplyBean replyBean = new MessageRecordInfoReplyBean();
                            replyBean.setContent(item.getString("content"));
                            replyBean.setType(item.getString("type"));
                            replyBean.setCreatetime(item.getString("createtime"));
                            list.add(replyBean);
                        }
                        if(JudgeValueUtil.isTrue(nickname)){
                            tv_user_name.setText(nickname);
                        }
                        if(JudgeValueUtil.isTrue(user_img)){
                            PicasooUtil.setpicBackground(context, user_img, R.drawable.default_avatar, iv_avator);
                        }
                        if(JudgeValueUtil.isTrue(createtime)){
                            tv_time.setText(createtime);
                        }
                        if(JudgeValueUtil.isTrue(total_score)){
                            // total_score is parsed with Float.valueOf, so "4.5" sets the bar to
                            // 4.5; a non-numeric value throws and ends the update at this point.
                            rb_comment.setRating(Float.valueOf(total_score));
                        }
                        if(JudgeValueUtil.isTrue(content)){
                            tv_content.setText(content);
                        }
                        if(JudgeValueUtil.isTrue(pic_url)){
                            gridview.setVisibility(View.VISIBLE);
                            // pic_url holds comma-separated image addresses, so "a.jpg,b.jpg"
                            // gives two grid cells.
                            String[] imgs = pic_url.split(",");
                            MessageRecordPicAdapter picAdapter = new MessageRecordPicAdapter(CommentDetailActivity.this, imgs);
                            gridview.setAdapter(picAdapter);
                        }else{
                            gridview.setVisibility(View.GONE);
                        }
                        // The reply list and the tv_receive click handler are set up only when at
                        // least one reply exists; with none, both reply views are hidden.
                        if(list.size() > 0){
                            ll_data.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.VISIBLE);
                            textAdapter = new MessageRecordTextAdapter(CommentDetailActivity.this, list);
                            listview.setAdapter(textAdapter);
                            tv_receive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //有回复内容，可以点击回复按钮
                                    et_content.setText("");
                                    // Shows the input row and hides the trigger; the send button
                                    // does the reverse after a reply is sent.
                                    rl_info.setVisibility(View.VISIBLE);
                                    tv_receive.setVisibility(View.GONE);
                                    textAdapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            ll_data.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);

                        }
                        // Rebound on every successful load so the listener captures the comment id
                        // from the latest response.
                        btn_send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                contentStr = et_content.getEditableText().toString().trim();
                                // Input was trimmed above, so whitespace-only text is treated as
                                // empty and rejected.
                                if(contentStr.equals("")){
                                    showToast("\u8bf7\u8f93\u5165\u56de\u590d\u5185\u5bb9");
                                }else {
                                    replyReord(comment_id, contentStr);
                                    // The input row is swapped back for the trigger right after
                                    // sending, without waiting for the 1016 response.
                                    tv_receive.setVisibility(View.VISIBLE);
                                    rl_info.setVisibility(View.GONE);
                                }

                            }
                        });
                    }else if(success == 2){
                        startActivity(new Intent(this, LoginActivity.class));
                    }else {
                        showToast(msg1);
                    }
                    break;
                case 1016:
                    json = new JSONObject(result);
                    json.getString("msg");
                    int success1 = json.getInt("success");
                    // On success the new row is built locally with type "user" and contentStr but
                    // no createtime, and the keyboard is hidden.
                    if(success1 == 1){
                        MessageRecordInfoReplyBean replyBean = new MessageRecordInfoReplyBean();
                        replyBean.setType("user");
                        replyBean.setContent(contentStr);
                        list.add(replyBean);
                        textAdapter.notifyDataSetChanged();
                        HideSoftInputFromWindowUtil.hide(CommentDetailActivity.this);
                    }else if(success1 == 2){
                        startActivity(new Intent(this, LoginActivity.class));
                    }else {
                        showToast(json.getString("msg"));
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    /**
     * 回复用户评论
     */
    private void replyReord(String id, String content) {
        // Rereads the credentials instead of using the id and token fields; the parameter named id
        // here is the comment id, not the user id.
        String user_id =  SPUtil.getSPUser(CommentDetailActivity.this).getString(SPUtil.id, "1111");
        String token =  SPUtil.getSPUser(CommentDetailActivity.this).getString(SPUtil.token, "1111");
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("action", "1016");
        parameter.put("user_id", user_id);
        parameter.put("company_id", "1");
        parameter.put("token", token);
        parameter.put("comment_id", id);
        parameter.put("content", content);
        // "user" matches the type given to the locally added row in the 1016 branch of handleMsg.
        parameter.put("type", "user");
        parameter.put("comment_type", "comment");
        getData(1016, parameter, mProgressDialog);
    }
}
