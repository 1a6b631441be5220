/*
 * Lists the reply text of each PopupBean in the list extra, one plain row per bean in the same
 * order, using the platform's simple_list_item_1 layout. This screen sends no requests.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PopupModel;

import java.util.ArrayList;

/**
 * All the shop owner's replies that the home page's pop-up announced ("list").
 */
public class PopBossMsgActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_boss_msg);
		setTitle();
		findId();
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.txt_title)).setText("掌柜回复");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void findId() {
		// The list extra is required, and the cast to an ArrayList of PopupBean isn't checked
		// element by element.
		ArrayList<PopupModel.PopupBean> list = (ArrayList<PopupModel.PopupBean>) getIntent().getSerializableExtra("list");
		ArrayList<String> replies = new ArrayList<String>();
		for (PopupModel.PopupBean bean : list) {
			// Only the reply text of each bean is kept for display.
			replies.add(bean.getMsg_reply());
		}
		((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, replies));
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
