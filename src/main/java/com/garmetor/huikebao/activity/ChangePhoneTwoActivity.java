/*
 * Final step of changing the phone number: the user requests an SMS code for a new number, submits
 * it for checking, and on success the change itself is sent. Server replies arrive in handleMsg
 * keyed by the request code, and each success starts the next step: 4001 stores the send id and
 * starts the resend countdown, 4002 sends the change (4013) with the stored user id and token plus
 * the birthday passed from step one, and 4013 saves the new number as the username and closes the
 * screen.
 */
package com.garmetor.huikebao.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号-第二步
 */
public class ChangePhoneTwoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Id returned by the 4001 send-code response; it is sent back as send_id when the code is
	 * checked.
	 */
	private String verificationId;
	private String send_type = "register";
	private EditText et_phone, et_verification;
	private Button btn_next;
	private Button btn_get_verification;
	/**
	 * Countdown created on each valid code request but started only once the server reports the
	 * code was sent.
	 */
	private MyCount myTime;
	/**
	 * Phone number read on the next tap; used in both the 4013 request and the saved username.
	 */
	private String myPhoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_two);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verification = (EditText) findViewById(R.id.et_verification);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_get_verification = (Button) findViewById(R.id.btn_get_verification);
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		btn_get_verification.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		((RelativeLayout) findViewById(R.id.rl_left)).setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.change_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verification:
			// 获取验证码
			String phone = et_phone.getEditableText().toString().trim();
			if (phone.equals("")) {
				showToast("请输入手机号");
			} else if (PhoneUtil.isMobileNO(phone)) {
				// Sixty seconds in one-second ticks; the button stays disabled while it runs.
				myTime = new MyCount(60000, 1000);
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "4001");
				params.put("phone", phone);
				params.put("send_type", send_type);
				params.put("company_id", "1");
				getData(4001, params, mProgressDialog);
			}
			// Hides the soft keyboard whatever the outcome of the checks above.
			HideSoftInputFromWindowUtil.hide(this);
			break;

		case R.id.btn_next:
			myPhoneStr = et_phone.getEditableText().toString().trim();
			String verification = et_verification.getEditableText().toString().trim();
			if (myPhoneStr.equals("")) {
				showToast("请输入手机号");
			} else if (verification.equals("")) {
				showToast("请输入验证码");
			} else {
				Map<String, String> checkParams = new HashMap<String, String>();
				checkParams.put("action", "4002");
				checkParams.put("phone", myPhoneStr);
				checkParams.put("send_type", send_type);
				checkParams.put("send_id", verificationId);
				checkParams.put("verifiy_code", verification);
				getData(4002, checkParams, mProgressDialog);
			}
			break;
		}
	}

	/** 验证码计时器 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_get_verification.setEnabled(true);
			btn_get_verification.setText("重发验证码");
			btn_get_verification.setTextColor(getResources().getColor(
					R.color.blue));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_verification.setEnabled(false);
			btn_get_verification.setTextColor(getResources().getColor(
					R.color.gray));
			// Whole seconds left, e.g. 59400 ms gives "(59)重新发送"; the last five characters are
			// ")重新发送", so the digits span 1 to length minus 5 and are drawn orange between grey
			// parts.
			String txt = "(" + (millisUntilFinished / 1000) + ")重新发送";
			SpannableStringBuilder str = new SpannableStringBuilder(txt);
			str.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.gray)), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.orange1)), 1, txt.length() - 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.gray)), txt.length() - 5, txt.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_get_verification.setText(str);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		String result = (String) msg.obj;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Every reply's msg is shown as a toast, and only success == 1 moves on to the next
			// step.
			int success = jsonObject.getInt("success");
			String message = jsonObject.getString("msg");
			showToast(message);
			if (success == 1) {
				// These cases match the request codes passed to getData in onClick and in the 4002
				// branch.
				switch (msg.what) {
				case 4001:
					verificationId = jsonObject.getString("data");
					myTime.start();
					break;

				case 4002:
					SharedPreferences sp_user = SPUtil.getSPUser(this);
					String userId = sp_user.getString(SPUtil.id, "");
					String token = sp_user.getString(SPUtil.token, "");
					String birthdayType = getIntent().getStringExtra(SPUtil.birthday_type);
					String birthday = getIntent().getStringExtra(SPUtil.birthday);
					Map<String, String> params = new HashMap<String, String>();
					params.put("action", "4013");
					params.put("phone", myPhoneStr);
					params.put("user_id", userId);
					params.put("company_id", "1");
					params.put("token", token);
					params.put("birthday_type", birthdayType);
					params.put("birthday", birthday);
					getData(4013, params, mProgressDialog);
					break;
					
				case 4013:
					finish();
					SharedPreferences sp = SPUtil.getSPUser(this);
					Editor et = sp.edit();
					// The new number replaces the stored username.
					et.putString(SPUtil.username, myPhoneStr);
					et.commit();
					break;
				}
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
}
