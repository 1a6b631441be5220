/*
 * Final step of registration: it takes the profile collected earlier (a RegisterInfoBean extra),
 * asks for a login password and sends everything with action 4003. findId builds the agreement
 * notice with two tappable ranges that open HtmlShowActivity. setListener wires the show/hide
 * toggle and the submit button. handleMsg saves the returned account fields to the user
 * SharedPreferences, marks the user logged in and moves on to MainActivity with the gift coupon.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.RegisterInfoBean;
import com.garmetor.huikebao.utils.CommonUtil;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SystemDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置登陆密码界面
 */
public class RegisterActivity extends BaseActivity {

    private TextView tv_protecol;
    /**
     * Profile from the "registerinfo" extra. Its phone, nickname, sex, birthday fields and
     * invitation code go into the 4003 request.
     */
    private RegisterInfoBean bean;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        bean = (RegisterInfoBean) this.getIntent().getSerializableExtra("registerinfo");

        // findId must run before setListener, because setListener uses et_password.
        setTitle();  // 初始化标题
        findId();  // 获取控件的id
        setListener(); //  给控件设置监听
    }

    @Override
    protected void findId() {

        // The spans below use fixed offsets into tip. The string must be at least 26 characters
        // long, with its two link words at 19–25 and in the last six characters; otherwise setSpan
        // throws IndexOutOfBoundsException or colours the wrong text.
        String tip = getResources().getString(R.string.agree_some);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_protecol = (TextView) findViewById(R.id.tv_protecol);
        SpannableStringBuilder style = new SpannableStringBuilder(
                tip);
        // Colours: 0–19 and 25–26 dark, 19–25 and the final six characters blue. For example, in a
        // 40-character tip the last range is 34–40.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.black4)), 0, 19,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.blue)), 19, 25,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.black4)), 25, 26,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.blue)), tip.length() - 6,
                tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Range 19–25 opens the registration agreement page in HtmlShowActivity.
        style.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册协议
                Intent intent = new Intent(RegisterActivity.this, HtmlShowActivity.class);
                intent.putExtra("HTML_URL", Constant.getRegister_agreement_url());
                startActivity(intent);
            }
        }), 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last six characters open the stored-value agreement page.
        style.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 储值协议
                Intent intent = new Intent(RegisterActivity.this, HtmlShowActivity.class);
                intent.putExtra("HTML_URL", Constant.getStored_value_agreement_url());
                startActivity(intent);
            }
        }), tip.length() - 6, tip.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new com.garmetor.huikebao.utils.NoUnderlineSpan(this), 19, 25,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(
                new com.garmetor.huikebao.utils.NoUnderlineSpan(this), tip.length() - 6, tip.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_protecol.setText(style);
        // A transparent highlight stops a coloured box from showing behind a link while it is
        // pressed.
        tv_protecol.setHighlightColor(getResources().getColor(
                android.R.color.transparent));
        // LinkMovementMethod routes touches to ClickableSpan.onClick; without it neither link
        // reacts.
        tv_protecol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void setListener() {

        final CheckBox cb_see = (CheckBox) findViewById(R.id.cb_hide);
        // The password starts out visible; checking the checkbox masks it.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT);
        et_password
                .setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
        et_password.postInvalidate();

        cb_see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked masks the text with PasswordTransformationMethod; unchecked shows it as
                // plain text again.
                if (isChecked) {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    et_password
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                }
                et_password.postInvalidate();
                // Changing the input type and transformation can move the cursor, so it is put
                // back at the end of the text.
                CharSequence charSequence = et_password.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        // 点击注册
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //密码
                String pwd = et_password.getEditableText().toString().trim();


                // The trimmed password must be non-empty and at least six characters long. For
                // example, " 12345 " trims to five characters and is rejected with the too-short
                // hint.
                if (pwd.equals("")) {
                    showToast(getResources().getString(R.string.set_login_password));
                } else if (pwd.length() < 6) {
                    showToast(getResources().getString(R.string.hint_password_less));
                } else {
                    // 请求网络 去注册
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("action", "4003");
                    map.put("phone", bean.getPhone());
                    map.put("nickname", bean.getNickname());
                    // Sex and calendar type are converted by CommonUtil before they are sent.
                    map.put("sex", CommonUtil.convertSex(bean.getSex()));
                    map.put("birthday_type", CommonUtil.covertCalendarType(bean.getBirthday_type()));    // 阳历还是农历
                    map.put("birthday", bean.getBirthday()); // 生日
                    map.put("pwd", pwd); // 密码
                    map.put("invitation_code", bean.getInvitation_code()); // 邀请码
                    // 以下是推送信息
                    map.put("login_type", "Android");
                    // push_id is sent only when JudgeValueUtil.isTrue accepts the device number.
                    if (JudgeValueUtil.isTrue(SystemDataUtil.getdeviceNum(RegisterActivity.this)))
                        map.put("push_id", SystemDataUtil.getdeviceNum(RegisterActivity.this));
                    map.put("company_id", "1");
                    getData(4003, map,mProgressDialog); //网络获取数据
                }
            }
        });
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.txt_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.set_password);
    }

    /**
     * Adapts a View.OnClickListener to ClickableSpan. Its onClick(View) implements both the span's
     * abstract method and the listener interface, and forwards to the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    @Override
    public void handleMsg(Message msg) {

        // Every message is treated as the 4003 reply, with msg.obj holding its JSON text.
        String json = (String) msg.obj;
        try {
            JSONObject data = new JSONObject(json);
            int success = data.getInt("success");
            String message = data.getString("msg");
            // Only success == 1 is acted on. getString throws JSONException if any account field
            // is missing, and then nothing is stored.
            if (success == 1) {
                // 获取信息
                JSONObject dataJson = data.getJSONObject("data");
                String id = dataJson.getString(SPUtil.id);
                String username = dataJson.getString(SPUtil.username);
                String nickname = dataJson.getString(SPUtil.nickname);
                String sex = dataJson.getString(SPUtil.sex);
                String birthday_type = dataJson.getString(SPUtil.birthday_type);
                String birthday = dataJson.getString(SPUtil.birthday);
                String token = dataJson.getString(SPUtil.token);

                // 存入SharePreference
                SharedPreferences sp = SPUtil.getSPUser(this);

                // Fields are written under the same SPUtil keys other screens read, for example
                // the id and token that RechargeWayActivity sends.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(SPUtil.id, id);
                editor.putString(SPUtil.username, username);
                editor.putString(SPUtil.nickname, nickname);
                editor.putString(SPUtil.sex, sex);
                editor.putString(SPUtil.birthday_type, birthday_type);
                editor.putString(SPUtil.birthday, birthday);
                editor.putString(SPUtil.token, token);
                editor.putBoolean(SPUtil.isLogin, true);
                editor.putString(SPUtil.user_img,"http://");

                // commit writes synchronously and returns whether it succeeded. MainActivity is
                // started only if it did, but this screen finishes either way.
                boolean issave = editor.commit();
                showToast(message);
                if (issave) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // The reply's coupon value goes to MainActivity under "giftCoupon". A missing
                    // coupon key throws before startActivity and finish.
                    intent.putExtra("giftCoupon", dataJson.getString("coupon"));

                    startActivity(intent);
                }
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack(View view) {
        // Runs the base back handling and then closes this screen.
        super.onBack(view);
        finish();
    }
}
