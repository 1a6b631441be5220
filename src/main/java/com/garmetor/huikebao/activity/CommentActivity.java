/*
 * Collects a star rating and review text, then posts them through BaseActivity.getData as action
 * 4029. The store and order ids come from the launching Intent's extras, and the user id and token
 * come from SPUtil's user preferences. The server's reply comes back to handleMsg, which shows the
 * reply's msg and closes the screen only when success is 1.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Comments on an order (its shop store_id and the order source_id): stars and text, sent with
 * action 4029.
 */
public class CommentActivity extends BaseActivity {
	private RatingBar rb_comment;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.txt_title)).setText("评价");
	}

	@Override
	protected void findId() {
		rb_comment = (RatingBar) findViewById(R.id.rb_comment);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString().trim();
				// A rating below one star counts as no rating, so a zero-star bar is refused
				// before the text is checked.
				if (rb_comment.getRating() < 1) {
					showToast("请给本次消费打分");
				} else if (content.isEmpty()) {
					showToast("请输入评价内容");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("action", "4029");
					map.put("company_id", "1");
					// When no user is stored, the "1111" defaults are sent as the user id and
					// token.
					map.put("user_id", SPUtil.getSPUser(CommentActivity.this).getString(SPUtil.id, "1111"));
					map.put("token", SPUtil.getSPUser(CommentActivity.this).getString(SPUtil.token, "1111"));
					map.put("store_id", getIntent().getStringExtra("store_id"));
					map.put("source_id", getIntent().getStringExtra("source_id"));
					// The float rating is truncated to a whole number, so 4.5 stars is sent as
					// "4".
					map.put("total_score", String.valueOf((int) rb_comment.getRating()));
					map.put("content", content);
					getData(4029, map, mProgressDialog);
				}
			}
		});
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
		// Only the reply to this screen's own request is handled, and other messages are ignored.
		if (msg.what != 4029) {
			return;
		}
		try {
			// A reply that isn't JSON, or that lacks msg or success, is caught and only logged,
			// and the screen stays open.
			JSONObject json = new JSONObject((String) msg.obj);
			showToast(json.getString("msg"));
			if (json.getInt("success") == 1) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
