/*
 * Checks three fields in order and stops at the first rule that fails, showing it as a toast. The
 * login password must not be empty, the pay password must be exactly six digits, and the
 * confirmation must match it. When all three pass, it posts action 4011 with both passwords
 * encrypted by AES128Util. handleMsg shows the reply's msg and closes the screen on success 1.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the six-digit pay password with the login password (action 4011, both sent under AES as
 * the pay password is when paying).
 */
public class PayPasswordActivity extends BaseActivity {
	private EditText et_login_password;
	private EditText et_password;
	private EditText et_password_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.txt_title)).setText("设置支付密码");
	}

	@Override
	protected void findId() {
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_sure = (EditText) findViewById(R.id.et_password_sure);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String login = et_login_password.getText().toString().trim();
				String password = et_password.getText().toString().trim();
				if (login.isEmpty()) {
					showToast("请输入登录密码");
				} else if (!password.matches("\\d{6}")) {
					showToast("支付密码为6位数字");
				} else if (!password.equals(et_password_sure.getText().toString().trim())) {
					showToast("两次输入的支付密码不一致");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("action", "4011");
					map.put("company_id", "1");
					map.put("user_id", SPUtil.getSPUser(PayPasswordActivity.this).getString(SPUtil.id, "1111"));
					map.put("token", SPUtil.getSPUser(PayPasswordActivity.this).getString(SPUtil.token, "1111"));
					// The trimmed values are the ones encrypted, so any leading or trailing spaces
					// the user typed are not sent.
					map.put("password", AES128Util.encrypt(login, "YOUR_AES_KEY", "YOUR_AES_IV"));
					map.put("pay_password", AES128Util.encrypt(password, "YOUR_AES_KEY", "YOUR_AES_IV"));
					getData(4011, map, mProgressDialog);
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
		// Replies to other requests are ignored.
		if (msg.what != 4011) {
			return;
		}
		try {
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
