/*
 * Screen for editing the user's nickname. It fills the field from the nickname extra of the
 * launching intent, then sends the trimmed name as action 4010 through BaseActivity.getData. On
 * success it saves the name returned by the server in the user's shared preferences and closes.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		setTitle();
		findId();
		setListener();
		String nickname=getIntent().getStringExtra(SPUtil.nickname);
		et_name.setText(nickname);
		Spannable span =et_name.getText();
		// Places the cursor after the filled-in text so that typing appends to it.
		Selection.setSelection(span, span.length());
	}
	@Override
	protected void findId() {
		et_name=(EditText) findViewById(R.id.et_name);
	}
	@Override
	protected void setListener() {
	}
	@Override
	protected void setTitle() {
		RelativeLayout rl_left=(RelativeLayout) this.findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.change_name);
	}
	@Override
	public void onClick(View v) {
		// Hides the keyboard before checking the name; a name that is empty after trimming, such
		// as three spaces, only shows a toast and sends nothing.
		HideSoftInputFromWindowUtil.hide(this);
		String name=et_name.getEditableText().toString().trim();
		if (name.equals("")) {
			showToast("姓名不能为空");
		}else {
			// 1111 is the fallback value when no id or token has been saved.
			String id=SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
			String token=SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
			Map<String, String> map=new HashMap<String, String>();
			map.put("action", "4010");
			map.put("user_id", id);
			map.put("nickname", name);
			map.put("company_id", "1");
			map.put("token", token);
			getData(4010, map, mProgressDialog);
		}
	}
	@Override
	public void handleMsg(Message msg) {
		// 101 means the request failed and carries no body, so there is nothing to parse.
		if (msg.what==101) {
			return;
		}
		String result = (String) msg.obj;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			int success=jsonObject.getInt("success");
			showToast(jsonObject.getString("msg"));
			if (success==1) {
				//将新昵称保存到sharedpreference
				JSONObject data=jsonObject.getJSONObject("data");
				// The saved nickname comes from the server's data object, not from the text field.
				String nickname=data.getString(SPUtil.nickname);
				SharedPreferences.Editor editor=SPUtil.getSPUser(this).edit();
				editor.putString(SPUtil.nickname, nickname);
				editor.apply();
				finish();
			}else if (success==2) {
				startActivity(new Intent(ChangeActivity.this,LoginActivity.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
}
