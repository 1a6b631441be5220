/*
 * Drives phone verification for two flows: registration, and password reset when the launching
 * intent's flags equal exactly 11. Requesting a code posts action 4001; on success it stores the
 * returned send id and starts a 60-second countdown that locks the resend button. The next step
 * posts action 4002 with the phone, mode, send id and typed code. Replies from the inherited
 * getData arrive in handleMsg, which opens CompleteInfoActivity for registration or
 * ForgetPasswordActivity for reset. It also offers a login dialog when a registration send returns
 * success code 6, and otherwise shows the server message.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.RegisterInfoBean;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.QRPayDialog;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号验证页面
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tapping this row hides it and reveals the invite code input, which starts hidden in both
	 * modes.
	 */
	private LinearLayout m_ll_open_invite;// 添加邀请码控件
	private EditText et_invite_code;//邀请码
	private EditText et_phone;//手机号码
	private EditText et_verification;//验证码

	private Button btn_next;// 下一步
	private Button btn_get_verification;// 获取验证码

	/**
	 * Created on each valid send request but started only when the 4001 reply succeeds, so a
	 * failed send leaves the button usable.
	 */
	private MyCount myTime;// 手机操作计数器

	// register:注册，forget:重置密码
	private String send_type = "register";
	private String myPhoneStr;
	private String verificationStr;
	/**
	 * Send id from the latest successful 4001 reply; it is empty until then and is sent as send_id
	 * with 4002.
	 */
	private String verificationId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		setTitle();
		findId();
		// findId must run before setListener, which attaches to the buttons findId looks up.
		setListener();
		// 如果是重置登录密码，就发送验证码到使用原登录名接收的手机号
		if (getIntent().getFlags() == 11) {
			send_type = "forget";
			Bundle bundle = getIntent().getExtras();
			// In reset mode the phone from the extras bundle fills the field.
			String phone = bundle.getString("phone", "");
			et_phone.setText(phone);
		} else {
			send_type = "register";
		}
	}

	@Override
	protected void findId() {
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verification = (EditText) findViewById(R.id.et_verification);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_get_verification = (Button) findViewById(R.id.btn_get_verification);
		LinearLayout ll_invite_code = (LinearLayout) findViewById(R.id.ll_invite_code);
		m_ll_open_invite = (LinearLayout) findViewById(R.id.ll_invite_open);

		// 如果是重置登录密码，获取验证码时，隐藏邀请码领取
		if (getIntent().getFlags() == 11) {
			m_ll_open_invite.setVisibility(View.GONE);
			ll_invite_code.setVisibility(View.GONE);
		} else {
			m_ll_open_invite.setVisibility(View.VISIBLE);
			ll_invite_code.setVisibility(View.GONE);
		}
		m_ll_open_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_ll_open_invite.setVisibility(View.GONE);
				ll_invite_code.setVisibility(View.VISIBLE);
			}
		});

		// Any "phone" extra prefills the number in either mode; in reset mode onCreate sets it
		// again from the same extras afterwards.
		String sPhone = getIntent().getStringExtra("phone");
		if (sPhone != null) {
			et_phone.setText(sPhone);
		}
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		btn_get_verification.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		findViewById(R.id.rl_left).setVisibility(View.VISIBLE);
		TextView txt_actionTitle = (TextView) findViewById(R.id.txt_title);
		txt_actionTitle.setVisibility(View.VISIBLE);
		if (getIntent().getFlags() == 11) {
			txt_actionTitle.setText("重置登录密码 1/2");
		} else {
			txt_actionTitle.setText(R.string.register);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:// 下一步进入完成信息页面
			// Kept in fields so the 4002 response builds the next screen from the number and code
			// validated here, not from later edits.
			myPhoneStr = et_phone.getEditableText().toString().trim();
			verificationStr = et_verification.getEditableText().toString().trim();
			// Checks run in order (empty number, invalid number, empty code), and only the first
			// failure is shown.
			if (myPhoneStr.equals("")) {
				showToast("请输入手机号");
			} else if (!PhoneUtil.isMobileNO(myPhoneStr)) {
				showToast("请输入有效的手机号码");
			} else if (verificationStr.equals("")) {
				showToast("请输入验证码");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "4002");
				params.put("phone", myPhoneStr);
				params.put("send_type", send_type);
				params.put("send_id", verificationId);
				params.put("verifiy_code", verificationStr);
				getData(4002, params, mProgressDialog);
			}
			break;
		case R.id.btn_get_verification:// 发送验证码
			// Same number checks as the next step; the keyboard is hidden after every branch,
			// including failed validation.
			String phoneNO = et_phone.getEditableText().toString().trim();
			if (phoneNO.equals("")) {
				showToast("请输入手机号");
			} else if (!PhoneUtil.isMobileNO(phoneNO)) {
				showToast("请输入有效的手机号码");
			} else if (PhoneUtil.isMobileNO(phoneNO)) {
				// 60000 ms in 1000 ms steps gives about sixty ticks before the button is released.
				myTime = new MyCount(60000, 1000);
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "4001");
				params.put("phone", phoneNO);
				params.put("send_type", send_type);
				params.put("company_id", "1");
				getData(4001, params, mProgressDialog);
			}
			// 隐藏软键盘（可抽出）
			HideSoftInputFromWindowUtil.hide(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		String result = (String) msg.obj;
		try {
			// Every reply must be JSON with success and msg; a parse failure is only printed.
			JSONObject object = new JSONObject(result);
			final int success = object.getInt("success");
			String status = object.getString("msg");
			if (success == 1) {
				switch (msg.what) {
				case 4001:
					// The data field of the 4001 reply is the send id the later 4002 request must
					// carry.
					verificationId = object.getString("data");
					myTime.start();
					break;
				case 4002:
					RegisterInfoBean info = new RegisterInfoBean();
					info.setPhone(myPhoneStr);
					// The invite code is read when the 4002 reply arrives, so it is empty if the
					// field was never filled.
					info.setInvitation_code(et_invite_code.getEditableText().toString().trim());
					// 重置登录密码验证通过
					if (getIntent().getFlags() == 11) {
						Intent intent = new Intent(VerificationActivity.this, ForgetPasswordActivity.class);
						intent.putExtra(SPUtil.username, myPhoneStr);
						// The code that was verified is passed, whatever the field holds now.
						intent.putExtra("verifiy_code", verificationStr);
						startActivity(intent);
					} else {
						Intent intent = new Intent(VerificationActivity.this, CompleteInfoActivity.class);
						intent.putExtra("registerinfo", info);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			} else if (success == 6 && msg.what == 4001 && "register".equals(send_type)) {
				// 弹出对话框提示用户是否立即登录
				QRPayDialog.showDialog(this, "提示", "该手机号码已经注册，是否立即登录？", "立即登录", null, true);
				// For success 6 on a registration send, the dialog's submit opens LoginActivity
				// with whatever number the field holds at that moment.
				QRPayDialog.setOnClickListener(new QRPayDialog.QRPayClickListener() {
					@Override
					public void onClickListener(boolean isSubmit) {
						if (isSubmit) {
							// 跳转到登录页面
							Intent intent = new Intent(VerificationActivity.this, LoginActivity.class);
							intent.putExtra("phone", et_phone.getText().toString());
							startActivity(intent);
						}
					}
				});
			} else {
				showToast(status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

	/**
	 * 手机操作计时器
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button in blue with the resend label once the count ends.
			btn_get_verification.setEnabled(true);
			btn_get_verification.setText("重发验证码");
			btn_get_verification.setTextColor(getResources().getColor(R.color.blue));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled and gray, so it stays locked from the first tick
			// until onFinish.
			btn_get_verification.setEnabled(false);
			btn_get_verification.setTextColor(getResources().getColor(R.color.gray));

			// The seconds are coloured orange between gray parts: with 59 seconds left the text
			// "(59)重新发送" has nine characters, so 0–1 is "(", 1–4 is "59" and 4–9 is ")重新发送", the
			// last five being the closing bracket and the four-character suffix.
			String time = "(" + millisUntilFinished / 1000 + ")重新发送";
			SpannableStringBuilder spb = new SpannableStringBuilder(time);
			spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange1)), 1, time.length() - 5,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), time.length() - 5,
					time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_get_verification.setText(spb);
		}
	}

}
