/*
 * The second step of a password reset. It takes a new password and its confirmation, each with a
 * show/hide checkbox, and sends request 4005 with the AES-encrypted password together with the
 * phone number and verification code from the launching intent. After a successful reset,
 * handleMsg logs in at once with request 4004 using the same phone and password. It then writes
 * the returned user record to the user preferences and opens MainActivity. phoneStr and
 * passwordStr are shared between the click handler and handleMsg.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SystemDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置登录密码
 */
public class ForgetPasswordActivity extends BaseActivity
{
	// 密码加密用的密钥和向量
	private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
	/**
	 * The same key and IV are used again in handleMsg, so the reset and the automatic login send
	 * the password encrypted the same way.
	 */
	private static final String AES_IV = "AES_IV_PLACEHOLDER";
	
	private EditText et_password, et_password_sure;
	
	/**
	 * Kept as fields because handleMsg needs them for the 4004 login after the 4005 reply arrives.
	 */
	private String phoneStr;
	private String passwordStr;
	/**
	 * The spelling matches the intent extra and the request key it is copied to.
	 */
	private String verifiy_code;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		setTitle();
		findId();
		setListener();
	}
	
	@Override
	protected void findId()
	{
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_sure = (EditText) findViewById(R.id.et_password_sure);
	}
	
	@Override
	protected void setListener()
	{
		CheckBox cb_hide = (CheckBox) findViewById(R.id.cb_hide);
		CheckBox cb_hide_sure = (CheckBox) findViewById(R.id.cb_hide_sure);
		// 设置密码的显示与隐藏
		cb_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 如果选中，隐藏密码
				if (isChecked)
				{
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				else
				{
					// 否则显示密码
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// Redraws the field with the new transformation method.
				et_password.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et_password.getText();
				// Selection works only on Spannable text. The check skips moving the cursor when
				// the text is not Spannable.
				if (charSequence instanceof Spannable)
				{
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
		
		// 设置确认密码的显示与隐藏
		cb_hide_sure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 如果选中，隐藏密码
				if (isChecked)
				{
					et_password_sure.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password_sure.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				else
				{
					// 否则显示密码
					et_password_sure.setInputType(InputType.TYPE_CLASS_TEXT);
					et_password_sure.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// Same steps as for the first field, applied to the confirmation field.
				et_password_sure.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et_password_sure.getText();
				if (charSequence instanceof Spannable)
				{
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
		
		// 点击之后，重置密码
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Both entries are trimmed. Example: "  abc12 " becomes "abc12", which has length
				// 5 and fails the minimum-length check below.
				passwordStr = et_password.getEditableText().toString().trim();
				String passwordStr2 = et_password_sure.getEditableText().toString().trim();
				if (passwordStr.equals(""))
				{
					showToast(ForgetPasswordActivity.this.getResources().getString(R.string.set_login_password));
					return;
				}
				// Fewer than 6 characters is rejected. Exactly 6 passes.
				if (passwordStr.length() < 6)
				{
					showToast(ForgetPasswordActivity.this.getResources().getString(R.string.hint_password_less));
					return;
				}
				if (passwordStr2.equals(""))
				{
					showToast("请确认登录密码");
					return;
				}
				
				// Compared only after both fields are known to be non-empty, so each case gets its
				// own message.
				if (!passwordStr2.equals(passwordStr))
				{
					showToast("两次输入的密码不一致");
					return;
				}
				//联网,重置密码
				phoneStr = getIntent().getStringExtra(SPUtil.username);
				verifiy_code = getIntent().getStringExtra("verifiy_code");
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("action", "4005");
				paramMap.put("phone", phoneStr);
				try
				{
					// If encryption throws, the stack trace is printed and the request is still
					// sent without aesPassword.
					paramMap.put("aesPassword", AES128Util.encrypt(passwordStr, AES_KEY, AES_IV));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				paramMap.put("verifiy_code", verifiy_code);
				paramMap.put("company_id", "1");
				getData(4005, paramMap, mProgressDialog);
			}
		});
	}
	
	@Override
	protected void setTitle()
	{
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		// The "2/2" marks this screen as the last step of the reset.
		txt_title.setText("重置登录密码 2/2");
	}
	
	@Override
	public void handleMsg(Message msg)
	{
		String json;
		JSONObject json_obj;
		json = (String) msg.obj;
		String result;
		try
		{
			json_obj = new JSONObject(json);
			int success = json_obj.getInt("success");
			result = json_obj.getString("msg");
			// Only success 1 is acted on. For any other code the msg text is not shown.
			if (success == 1)
			{
				switch (msg.what)
				{
					case 4005:
						// 重置成功后自动登录
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("action", "4004");
						paramMap.put("phone", phoneStr);
						// Encrypted again from passwordStr. If this throws, the outer catch stops
						// the login request from being sent.
						paramMap.put("aesPassword", AES128Util.encrypt(passwordStr, AES_KEY, AES_IV));
						paramMap.put("login_type", "Android");
						// push_id is added only when the device number passes
						// JudgeValueUtil.isTrue.
						if (JudgeValueUtil.isTrue(SystemDataUtil.getdeviceNum(this)))
						{
							paramMap.put("push_id", SystemDataUtil.getdeviceNum(this));
						}
						paramMap.put("company_id", "1");
						getData(4004, paramMap, null);
						break;
					case 4004:
						// Every field is read before the editor is opened. A missing key throws
						// JSONException and leaves the stored user unchanged.
						JSONObject json_bean = json_obj.getJSONObject("data");
						String id = json_bean.getString(SPUtil.id);
						String username = json_bean.getString(SPUtil.username);
						String nickname = json_bean.getString(SPUtil.nickname);
						String sex = json_bean.getString(SPUtil.sex);
						String birthday_type = json_bean.getString(SPUtil.birthday_type);
						String birthday = json_bean.getString(SPUtil.birthday);
						String token = json_bean.getString(SPUtil.token);
						String money = json_bean.getString(SPUtil.money);
						String cash_money = json_bean.getString(SPUtil.cash_money);
						String gift_money = json_bean.getString(SPUtil.gift_money);
						String savings_total = json_bean.getString(SPUtil.savings_total);
						String consume_total = json_bean.getString(SPUtil.consume_total);
						String regtime = json_bean.getString(SPUtil.regtime);
						String user_img = json_bean.getString(SPUtil.user_img);
						SharedPreferences.Editor editor = SPUtil.getSPUser(ForgetPasswordActivity.this).edit();
						editor.putString(SPUtil.id, id);
						editor.putString(SPUtil.username, username);
						editor.putString(SPUtil.nickname, nickname);
						editor.putString(SPUtil.sex, sex);
						editor.putString(SPUtil.birthday_type, birthday_type);
						editor.putString(SPUtil.birthday, birthday);
						editor.putString(SPUtil.token, token);
						editor.putString(SPUtil.money, money);
						editor.putString(SPUtil.cash_money, cash_money);
						editor.putString(SPUtil.gift_money, gift_money);
						editor.putString(SPUtil.savings_total, savings_total);
						editor.putString(SPUtil.consume_total, consume_total);
						editor.putString(SPUtil.regtime, regtime);
						editor.putString(SPUtil.user_img, user_img);
						// Marks the user as logged in alongside the stored profile fields.
						editor.putBoolean(SPUtil.isLogin, true);
						// commit writes synchronously and returns whether it succeeded. The toast
						// shows either way, but MainActivity opens only after a successful write.
						boolean b = editor.commit();
						showToast(result);
						if (b)
						{
							Intent intent = new Intent(this, MainActivity.class);
							startActivity(intent);
							finish();
						}
						break;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBack(View view)
	{
		super.onBack(view);
		finish();
	}
}
