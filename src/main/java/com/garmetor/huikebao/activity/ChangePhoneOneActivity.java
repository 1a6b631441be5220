/*
 * Second-step entry guard for changing the phone number: the user picks a birthday type and a
 * date, and may move on only if both match what is stored in the user preferences. Tapping the
 * birthday row opens a small popup of two type buttons; choosing one stores its label in
 * birthdayType and opens a full-screen year/month/day wheel picker. Confirming the wheels writes
 * "type date" into tv_birthday, and onClick later strips the type prefix back off before
 * comparing. On a match, the type and date are passed as extras to ChangePhoneTwoActivity and this
 * screen finishes.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.date.NumericWheelAdapter;
import com.garmetor.huikebao.date.OnWheelScrollListener;
import com.garmetor.huikebao.date.WheelView;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ScreenUtils;

import java.util.Calendar;

/**
 * 修改手机号-第一步
 */
public class ChangePhoneOneActivity extends BaseActivity implements OnClickListener {

	private Button btn_next;
	private TextView tv_birthday;
	private PopupWindow menuWindow;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private TextView tv_date;
	/**
	 * Label of the type button last chosen in the type popup; used as the display prefix and
	 * compared against the stored type.
	 */
	private String birthdayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_one);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		tv_birthday = (TextView) findViewById(R.id.et_birthday);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		findViewById(R.id.ll_birthday).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				calendarPopupWindow(v);
			}
		});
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
		SharedPreferences sp = SPUtil.getSPUser(this);
		String regist_birthday = sp.getString(SPUtil.birthday, "");
		String regist_birthdayType = sp.getString(SPUtil.birthday_type, "");
		// tv_birthday holds "type yyyy-MM-dd" after a confirm, so removing "type " leaves only the
		// date, e.g. "T 1990-01-01" becomes "1990-01-01".
		String myInputBirthday=tv_birthday.getText().toString().replace(birthdayType+" ", "").trim();
		// If the text still equals the placeholder resource string, no date has been confirmed
		// yet.
		if(myInputBirthday.equals(getResources().getString(R.string.enter_register_birthday))){
			showToast("请输入您的生日");
		}else{
		// Both the type and the date string must equal the stored values exactly; the same date
		// under the other type is rejected.
		if (birthdayType.equals(regist_birthdayType) && regist_birthday.equals(myInputBirthday)) {
			Intent it = new Intent(this, ChangePhoneTwoActivity.class);
			// The chosen type and date are handed on so step two can send them with the phone
			// change request.
			it.putExtra(SPUtil.birthday_type, birthdayType);
			it.putExtra(SPUtil.birthday, myInputBirthday);
			startActivity(it);
			finish();
		} else {
			showToast("您输入的生日与注册时输入的生日不相符");
		}

		}
	}

	@SuppressWarnings("deprecation")
	public void calendarPopupWindow(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.calendar_type, null);
		// The popup is the screen width less 40dp, and two thirds of the screen height.
		int width = context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2px(context, 40);
		int height = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
		final PopupWindow popupWindow = new PopupWindow(view, width, height, false);
		// A background drawable is set on the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		final Button btn_type_1 = (Button) view.findViewById(R.id.btn_type_1);
		btn_type_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The button's label becomes the type, and getDataPick uses it as the prefix of
				// its preview text.
				birthdayType = btn_type_1.getText().toString().trim();
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				onshow();
			}
		});
		final Button btn_type_2 = (Button) view.findViewById(R.id.btn_type_2);
		btn_type_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				birthdayType = btn_type_2.getText().toString().trim();
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				onshow();
			}
		});
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Dims the activity window to half opacity while the type popup is shown; the dismiss
		// listener below restores it to fully opaque.
		configWindowAlpha(0.5f);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				configWindowAlpha(1f);
			}
		});
	}

	private void configWindowAlpha(float alpha) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = alpha;
		getWindow().setAttributes(layoutParams);
	}
	
	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}
	
	private void showPopwindow(View v) {

		// Full-screen, focusable popup holding the wheel picker, drawn over a semi-transparent
		// black background.
		menuWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		menuWindow.setBackgroundDrawable(cd);
		menuWindow.setAnimationStyle(R.anim.anim_in);
		menuWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);

		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				onMyDismiss();
				// Cleared on dismiss so no stale window is kept; the ok and cancel buttons call
				// dismiss on this field while it is still set.
				menuWindow = null;
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
	}
	
	/**
	 * Builds the wheel picker view, wires the three wheels to scrollListener, shows a styled
	 * preview of the current selection, and hooks the ok and cancel buttons; it relies on
	 * birthdayType already being set by a type button.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		
		View view = View.inflate(this, R.layout.datepick, null);
		year = (WheelView) view.findViewById(R.id.year);
		// Year wheel covers 1950 up to the current year, so item index i stands for year 1950 + i.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1950, norYear);
		year.setAdapter(numericWheelAdapter1 );
		year.setCyclic(true);
		
		year.addScrollingListener(scrollListener);
		
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12, "%02d");
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		
		month.addScrollingListener(scrollListener);
		
		day = (WheelView) view.findViewById(R.id.day);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		// The day wheel is first sized for today's year and month; scrollListener resizes it once
		// a wheel stops moving.
		initDay(norYear, curMonth);
		day.setCyclic(true);
		
		day.addScrollingListener(scrollListener);
		
		// Index 40 is 1950 + 40, so the picker opens on 1990-01-01.
		year.setCurrentItem(40);
		month.setCurrentItem(0);
		day.setCurrentItem(0);
		
		String select_date=(year.getCurrentItem() + 1950) + "" + "-" + getStringData((month.getCurrentItem() + 1)) + "-"
				+ getStringData((day.getCurrentItem() + 1));
		
		String txtDate=" "+ select_date ;
		SpannableStringBuilder str = new SpannableStringBuilder();
		// The type text is bold italic in black, and the " date" part that follows is in a second
		// colour; previousLen marks where the two spans meet.
		int previousLen=birthdayType.length();
		str.append(birthdayType);
		str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, previousLen, 0);
		str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, previousLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int currentLen=previousLen+txtDate.length();
		str. append(txtDate);
		str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black4)), previousLen, currentLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_date.setText(str);

		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String date = (year.getCurrentItem() + 1950) + "" + "-" + getStringData((month.getCurrentItem() + 1)) + "-"
						+ getStringData((day.getCurrentItem() + 1));
				// Writes the same "type date" form that onClick later takes apart.
				tv_birthday.setText(birthdayType+" "+date);
				tv_birthday.setTextColor(getResources().getColor(R.color.black));
				menuWindow.dismiss();
				onMyDismiss();
			}
		});

		Button btn_dis = (Button) view.findViewById(R.id.btn_dissmiss);
		btn_dis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				onMyDismiss();
			}
		});

		return view;
	}
	
	/**
	 * 给月份添0操作
	 * 
	 * @param month
	 * @return
	 */
	public String	getStringData(int month) {
		return String.format("%02d", month);
	}
	
	/**
	 * 滚轮-停止滚动-监听
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// When any wheel stops, the day wheel is rebuilt for the selected year and month, e.g.
		// 1992 and February give 29 days, and the preview text is redrawn.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			Log.i("aaa", "n_year-2-----:" + n_year);
			int n_month = month.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);

			String select_date = (year.getCurrentItem() + 1950) + "" + "-" + getStringData((month.getCurrentItem() + 1)) + "-" + getStringData((day.getCurrentItem() + 1));
			
			String txtDate=" "+ select_date ;
			SpannableStringBuilder str = new SpannableStringBuilder();
			int previousLen=birthdayType.length();
			str.append(birthdayType);
			str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, previousLen, 0);
			str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, previousLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int currentLen=previousLen+txtDate.length();
			str. append(txtDate);
			str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black4)), previousLen, currentLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			tv_date.setText(str);
		}
	
	};
	
	/**
	 * Replaces the day wheel's adapter with 1 up to the number of days in month arg2 of year arg1,
	 * zero-padded.
	 */
	private void initDay(int arg1, int arg2) {
		day.setAdapter(new NumericWheelAdapter(1, getDay(arg1, arg2), "%02d"));
	}
	
	/**
	 * 计算 每个月 天数
	 * 
	 * @param year_num
	 * @param month
	 * @return
	 */
	private int getDay(int year_num, int month) {
		
		int day = 30;
		boolean flag = false;
		// A year divisible by 4 is treated as a leap year here, so February then has 29 days.
		switch (year_num % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {

		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	
	/**
	 * Puts the window back to full opacity after the dimmed type popup is replaced by the wheel
	 * picker.
	 */
	public void onshow(){
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
	public void onMyDismiss() {
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
	
	public void backgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
		}
}
