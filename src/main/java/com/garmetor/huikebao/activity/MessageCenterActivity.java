/*
 * Shows the message center, a titled screen whose frame holds a SystemMessageFrag and whose two
 * tab rows switch their highlighting between themselves. onCreate sets the layout and then calls
 * setTitle, findId and setListener in that order, because findId needs the inflated layout and
 * setListener uses the views that findId stores.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.SystemMessageFrag;

public class MessageCenterActivity extends BaseActivity {

    private FrameLayout frame;
    private TextView tv_system_message;
    private TextView tv_liuyan_jilu;
    private RelativeLayout rl_system_message;
    private RelativeLayout rl_liuyan_jilu;
    private View view_red_1;
    private View view_red_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setTitle() {
        ((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText("我的消息");
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    @Override
    protected void findId() {
        frame = (FrameLayout) findViewById(R.id.frame);
        tv_system_message = (TextView) findViewById(R.id.tv_system_message);
        tv_liuyan_jilu = (TextView) findViewById(R.id.tv_liuyan_jilu);
        rl_system_message = (RelativeLayout) findViewById(R.id.rl_system_message);
        rl_liuyan_jilu = (RelativeLayout) findViewById(R.id.rl_liuyan_jilu);
        view_red_1 = findViewById(R.id.view_red_1);
        view_red_2 = findViewById(R.id.view_red_2);

        // The fragment is added once; a recreated activity keeps the one restored with it.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) == null) {
            SystemMessageFrag fragment = new SystemMessageFrag();
            getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment).show(fragment).commit();
        }
    }

    @Override
    protected void setListener() {
        // Each tab click turns its own text orange and shows its indicator, and turns the other
        // tab black and hides its indicator. Neither tab changes the fragment held in the frame.
        rl_system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_system_message.setTextColor(getResources().getColor(R.color.orange2));
                tv_liuyan_jilu.setTextColor(getResources().getColor(R.color.black));
                view_red_1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the indicator's space, so the tab row keeps its
                // layout.
                view_red_2.setVisibility(View.INVISIBLE);
            }
        });
        rl_liuyan_jilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_liuyan_jilu.setTextColor(getResources().getColor(R.color.orange2));
                tv_system_message.setTextColor(getResources().getColor(R.color.black));
                view_red_1.setVisibility(View.INVISIBLE);
                view_red_2.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {

    }
}
