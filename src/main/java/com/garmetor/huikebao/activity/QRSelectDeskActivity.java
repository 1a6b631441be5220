/*
 * Lets the user pick a table number for a store and returns it to the caller. onCreate sets up the
 * title and a vertical RecyclerView, then sends request 1008 with the store id from the Intent.
 * handleMsg parses the reply and appends the tables to mList, the list the adapter was built with.
 * The adapter reports a chosen position through SelectListener, which enables the confirm text.
 * Confirming returns that QRDesk under "desk" with result code 2, and the screen offers no way to
 * skip choosing a table.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.QRSelectDeskAdapter;
import com.garmetor.huikebao.model.QRDeskRes;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择桌号 界面
 */

public class QRSelectDeskActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private TextView mSureText;
    private QRSelectDeskAdapter mAdapter;
    /**
     * Position in mList reported by the adapter; it is -1 until the first selection, so confirming
     * before that does nothing.
     */
    private int selectIndex = -1;
    /**
     * Holds the last parsed reply; only its data list is used here.
     */
    private QRDeskRes mQRDeskData;         //桌号 对象
    private List<QRDeskRes.QRDesk> mList = new ArrayList<QRDeskRes.QRDesk>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrselect_desk);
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
        tvTitle.setText("选择桌号");
    }

    @Override
    protected void findId() {
        mRecyclerView = (RecyclerView) findViewById(R.id.desk_recycler);
        mSureText = (TextView) findViewById(R.id.desk_sure_tv);
        // Stays disabled until the adapter reports a selection; nothing here disables it again
        // afterwards.
        mSureText.setEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new QRSelectDeskAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);
        // The reported position is used directly as an index into mList, which works because the
        // adapter was built on this same list.
        mAdapter.setListener(new QRSelectDeskAdapter.SelectListener() {
            @Override
            public void selectDesk(int position) {
                mSureText.setBackgroundColor(Color.parseColor("#fb991b"));
                mSureText.setEnabled(true);
                selectIndex = position;
            }
        });

        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectIndex >= 0){
                    QRDeskRes.QRDesk item = mList.get(selectIndex);
                    Intent intent = new Intent();
                    intent.putExtra("desk",item);
                    QRSelectDeskActivity.this.setResult(2,intent);
                    QRSelectDeskActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    private void httpRequestDesks(String storeId){
        // 1008 must match the msg.what check in handleMsg, because that check routes the reply
        // back here.
        Integer action = 1008;
        String userId = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "" + action);
        map.put("user_id", userId);
        map.put("token", token);
        map.put("store_id",storeId);
        getData(action, map, mProgressDialog);
    }
    @Override
    public void handleMsg(Message msg) {
        if(msg.what == 1008){     //桌号查询
            try {
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                // Any failure, such as non-JSON text, missing success or msg keys, or a null data
                // list reaching addAll, falls to the catch and shows the fetch-failure toast.
                if (1 == success) {
                    Type type = new TypeToken<QRDeskRes>() {}.getType();
                    mQRDeskData = new Gson().fromJson(data, type);
                    // Appends to the shared list, then notifies the adapter so the RecyclerView
                    // shows the new rows.
                    mList.addAll(mQRDeskData.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("门店桌号获取失败，请稍后重试！");
            }
        }
    }

    public void onBack(View view){
        super.onBack(view);
        finish();
    }
}
