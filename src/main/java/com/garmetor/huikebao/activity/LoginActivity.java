/*
 * Checks the phone number and a password of at least six characters, then posts action 4004. The
 * request carries the AES-encrypted password, the platform name and, when the device has one, the
 * push id. On success 1, handleMsg copies each key in FIELDS from the reply's data object into
 * SPUtil's user preferences under the same key. It then marks the user logged in, commits, and
 * replaces itself with MainActivity. The register link and the forgotten-password link both open
 * VerificationActivity.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SystemDataUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with phone and password (action 4004, the password sent under AES as the forgotten
 * password screen sends it), stores the user as SPUtil's readers expect and opens MainActivity.
 * The phone is filled in from the forced logout's username or a new account's phone.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
	private static final String AES_IV = "AES_IV_PLACEHOLDER";
	/**
	 * Every key here must be in the login reply's data object. data.getString throws on a missing
	 * key, which skips the commit, so nothing is stored and the screen stays open.
	 */
	private static final String[] FIELDS = {SPUtil.id, SPUtil.username, SPUtil.nickname, SPUtil.sex, SPUtil.birthday_type,
			SPUtil.birthday, SPUtil.token, SPUtil.money, SPUtil.cash_money, SPUtil.gift_money, SPUtil.savings_total,
			SPUtil.consume_total, SPUtil.regtime, SPUtil.user_img};
	private EditText et_phone;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findId();
		setListener();
		// The username extra is tried first, and the phone extra only when JudgeValueUtil.isTrue
		// rejects the username.
		String phone = getIntent().getStringExtra(SPUtil.username);
		if (!JudgeValueUtil.isTrue(phone)) {
			phone = getIntent().getStringExtra("phone");
		}
		if (JudgeValueUtil.isTrue(phone)) {
			et_phone.setText(phone);
		}
	}

	@Override
	protected void setTitle() {
	}

	@Override
	protected void findId() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_register:
				startActivity(new Intent(this, VerificationActivity.class));
				break;
			case R.id.tv_forget:
				Intent intent = new Intent(this, VerificationActivity.class);
				// This start differs from the register start above by the flags value 11 and the
				// typed phone it carries.
				intent.setFlags(11);
				intent.putExtra("phone", et_phone.getText().toString().trim());
				startActivity(intent);
				break;
		}
	}

	private void login() {
		String phone = et_phone.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (!PhoneUtil.isMobileNO(phone)) {
			showToast("请输入正确的手机号");
		} else if (password.length() < 6) {
			showToast(getString(R.string.hint_password_less));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "4004");
			map.put("phone", phone);
			map.put("aesPassword", AES128Util.encrypt(password, AES_KEY, AES_IV));
			map.put("login_type", "Android");
			// When JudgeValueUtil.isTrue rejects the device number, push_id is left out of the
			// request instead of being sent.
			if (JudgeValueUtil.isTrue(SystemDataUtil.getdeviceNum(this))) {
				map.put("push_id", SystemDataUtil.getdeviceNum(this));
			}
			map.put("company_id", "1");
			getData(4004, map, mProgressDialog);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg.what != 4004) {
			return;
		}
		// A parse failure or a missing field is only logged, and the reply's msg may already have
		// been shown.
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			showToast(json.getString("msg"));
			if (json.getInt("success") == 1) {
				JSONObject data = json.getJSONObject("data");
				SharedPreferences.Editor editor = SPUtil.getSPUser(this).edit();
				for (String field : FIELDS) {
					editor.putString(field, data.getString(field));
				}
				editor.putBoolean(SPUtil.isLogin, true);
				// commit writes synchronously, so the user is stored before MainActivity is
				// started.
				editor.commit();
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
