/*
 * Screen for changing the login password. Three fields take the old password, the new one and its
 * confirmation, and each has a checkbox that toggles whether its text is masked. The next button
 * runs the checks in a fixed order. When all pass, it sends action 4006 through
 * BaseActivity.getData, with the old password as typed and the new one AES-encrypted. handleMsg
 * then closes the screen on success 1 and opens LoginActivity on success 2.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLoginPasswordActivity extends BaseActivity {
	private EditText et_password,et_password_sure,et_old_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_login_password);
		setTitle();
		findId();
		setListener();
	}


	@Override
	protected void findId() {
		et_old_password=(EditText) findViewById(R.id.et_old_password);
		et_password=(EditText) findViewById(R.id.et_password);
		et_password_sure=(EditText) findViewById(R.id.et_password_sure);
	}


	@Override
	protected void setListener() {
		CheckBox cb_hide=(CheckBox) findViewById(R.id.cb_hide);
		CheckBox cb_hide_sure=(CheckBox) findViewById(R.id.cb_hide_sure);
		CheckBox cb_hide_old=(CheckBox) findViewById(R.id.cb_hide_old);
		// A checked box masks the field with PasswordTransformationMethod, and an unchecked box
		// shows plain text; the other two boxes below do the same for their own fields.
		cb_hide_old.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_old_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else {
					et_old_password.setInputType(InputType.TYPE_CLASS_TEXT);
					et_old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				et_old_password.postInvalidate();
				// After the switch, the cursor is moved back to the end of the text so the user
				// keeps typing where they left off.
				Spannable span =et_old_password.getText();
				Selection.setSelection(span, span.length());
			}
		});
		cb_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				et_password.postInvalidate();
				Spannable span =et_password.getText();
				Selection.setSelection(span, span.length());
			}
		});
		cb_hide_sure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_password_sure.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password_sure.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else {
					et_password_sure.setInputType(InputType.TYPE_CLASS_TEXT);
					et_password_sure.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				et_password_sure.postInvalidate();
				Spannable span =et_password_sure.getText();
				Selection.setSelection(span, span.length());
			}
		});
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password_old = et_old_password.getEditableText().toString().trim();
				String password = et_password.getEditableText().toString().trim();
				String password_sure = et_password_sure.getEditableText().toString().trim();
				// The checks stop at the first failure and show one toast, in this order: old
				// password empty, old shorter than 6, new empty, new shorter than 6, confirmation
				// empty, confirmation different. Lengths are counted after trimming. For example,
				// old abc123 with new " 12345 " has a new length of 5, so it fails the new-length
				// check.
				if (password_old.equals("")) {
					showToast(getResources().getString(R.string.enter_old__change));
				}else if (password_old.length()<6) {
					showToast("密码长度不能小于6位数");
				}else if (password.equals("")) {
					showToast(getResources().getString(R.string.set_login_password));
				}else if(password.length()<6){
					showToast("新密码长度不能小于6位数");
				}else if (password_sure.equals("")) {
					showToast("请确认登录密码");
				}else if (!password_sure.equals(password)) {
					showToast("两次输入的密码不一致");
				}else {
					// Empty strings are used when no id or token has been saved.
					String id=SPUtil.getSPUser(ChangeLoginPasswordActivity.this).getString(SPUtil.id, "");
					String token=SPUtil.getSPUser(ChangeLoginPasswordActivity.this).getString(SPUtil.token, "");
					Map<String, String> map=new HashMap<String, String>();
					map.put("action", "4006");
					map.put("user_id", id);
					map.put("old_password", password_old);
					try {
						// Only the new password is encrypted, and it is sent under aesPassword. If
						// encryption throws, the exception is logged, that key is left out, and
						// the request is still sent.
						String aesPassword = AES128Util.encrypt(password, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
						map.put("aesPassword",aesPassword);
					} catch (Exception e) {
						e.printStackTrace();
					}
					map.put("company_id", "1");
					map.put("token", token);
					// 4006 comes back as msg.what in handleMsg, and mProgressDialog stays shown
					// until the reply or the error arrives.
					getData(4006, map,mProgressDialog);
				}
			}
		});
	}


	@Override
	protected void setTitle() {
		RelativeLayout rl_left=(RelativeLayout) this.findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.change_login_password);
	}
	@Override
	public void handleMsg(Message msg) {
		//网络请求失败时没有返回内容
		if (msg.what==101) {
			return;
		}
		String result = (String) msg.obj;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			int success=jsonObject.getInt("success");
			// The server message is shown for every reply that parses, whatever the value of
			// success.
			showToast(jsonObject.getString("msg"));
			// 1 means the change was accepted and the screen closes; 2 opens the login screen
			// while this one stays on the back stack.
			if (success==1) {
				finish();
			}else if (success==2) {
				startActivity(new Intent(ChangeLoginPasswordActivity.this,LoginActivity.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBack(View view) {
		// The base onBack does nothing, so finish is what closes the screen.
		super.onBack(view);
		finish();
	}
}
