/*
 * Builds a five-row settings list. initData pairs each label in name with the same index in
 * className, so both arrays must stay in step. In the click handler, row 0 does nothing, row 1
 * runs a CheckUpdate update check, and rows 2 to 4 start the activity at their index. The screen
 * sends no requests, so setListener and handleMsg have nothing to do.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.SettingAdapter;
import com.garmetor.huikebao.model.SettingBean;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.version.CheckUpdate;
import com.garmetor.huikebao.version.VersionUtil;

import java.util.ArrayList;

/**
 * 设置界面
 *
 */
public class SettingActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle();
        findId();
        setListener();
        initData();
    }

    @Override
    protected void findId() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.txt_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.setting);
    }

    @Override
    protected void setListener() {

    }

    public void initData() {
        String name[] = {"版本信息", "版本更新", "修改登录密码", "修改支付密码", "更换手机号"};
        // The nulls for rows 0 and 1 are never passed to startActivity, because the click handler
        // handles those rows before indexing here.
        final Class className[] = {null, null, ChangeLoginPasswordActivity.class, PayPasswordActivity.class
                , ChangePhoneOneActivity.class};

        ArrayList<SettingBean> list = new ArrayList<>();
        for (int i = 0; i < name.length; i++) {
            SettingBean bean = new SettingBean();
            bean.setName(name[i]);
            // The id is the row index, which matches the position reported by the click listener
            // while the list order is unchanged.
            bean.setId(i);
            // Every row carries the same "v" plus version name value; the adapter decides which
            // rows display it.
            bean.setValue("v" + VersionUtil.getVersionName(this));
            list.add(bean);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SettingActivity.this, LinearLayoutManager.VERTICAL, false));
        SettingAdapter adapter = new SettingAdapter(SettingActivity.this, list);
        mRecyclerView.setAdapter(adapter);
        // Divider settings are passed straight to DividerItemDecoration, whose meaning is set by
        // that class.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, 1, 10));
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int postion) {
                // Row 0 (version info) is display-only, so clicks on it are ignored.
                if (postion != 0) {
                    if (postion == 1) {
                        //版本更新
                        Window window = getWindow();
                        // CheckUpdate is given the clicked view and the window, which it may use
                        // to place any popup it shows.
                        CheckUpdate checkUpdate = new CheckUpdate(SettingActivity.this, view, window);
                        checkUpdate.check();
                    } else {
                        // Rows 2 to 4 index className directly, so a new row needs an entry added
                        // to both arrays at the same position.
                        startActivity(new Intent(SettingActivity.this, className[postion]));
                    }
                }
            }
        });
    }

    @Override
    public void onBack(View v) {
        // finish() after the base handler makes the back control always close this screen.
        super.onBack(v);
        finish();
    }

    @Override
    public void handleMsg(Message msg) {

    }
}
