/*
 * Collects name, sex and birthday during registration and forwards them, inside the
 * RegisterInfoBean received from the previous screen, to RegisterActivity. Tapping the birthday
 * row opens a small popup with two type buttons; choosing one stores its label in birthdayType and
 * opens a full-screen year/month/day wheel picker built by getDataPick. The wheels update a live
 * preview, and OK writes "type yyyy-MM-dd" into et_birthday. The next button strips that type
 * prefix back off, so birthdayType and et_birthday's text must stay in step.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Typeface;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.date.NumericWheelAdapter;
import com.garmetor.huikebao.date.OnWheelScrollListener;
import com.garmetor.huikebao.date.WheelView;
import com.garmetor.huikebao.model.RegisterInfoBean;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.ScreenUtils;

import java.util.Calendar;

/**
 * 注册时完善个人信息
 *
 */
public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name;
	private TextView et_birthday;
	private Button btn_next;
	private RegisterInfoBean bean;
	/**
	 * Empty until a radio button is checked, so an unchosen sex is forwarded as an empty string.
	 */
	private String sexStr;
	/**
	 * Full-screen wheel-picker popup; set to null by its dismiss listener.
	 */
	private PopupWindow menuWindow;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Label of the type button last chosen; null until one is tapped, and reset from the field
	 * text when the picker is cancelled.
	 */
	private String birthdayType;
	private TextView tv_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_info);
		// This screen only sets nickname, birthday type, sex and birthday on the bean before
		// passing it on.
		bean = (RegisterInfoBean) getIntent().getSerializableExtra("registerinfo");
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_birthday = (TextView) findViewById(R.id.et_birthday);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		RadioGroup sexRadioGroup = (RadioGroup) findViewById(R.id.rg_sex);
		// Reset here so the value copied into the bean in onClick is never null.
		sexStr="";
		sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				HideSoftInputFromWindowUtil.hide(CompleteInfoActivity.this);
				switch (checkedId) {
					case R.id.rb_sex_man:
						sexStr = "\u7537";
						break;
					case R.id.rb_sex_woman:
						sexStr = "\u5973";
						break;
					default:
						break;
				}
			}
		});
		findViewById(R.id.ll_birthday).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarPopupWindow(v);
				HideSoftInputFromWindowUtil.hide(CompleteInfoActivity.this);
			}
		});

	}

	@Override
	protected void setTitle() {
		findViewById(R.id.rl_left).setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.complete_info);
	}


	@Override
	public void onClick(View v) {
		String name = et_name.getEditableText().toString().trim();
		// Removes the prefix written by the picker: with birthdayType "T", the text "T 1990-01-01"
		// becomes "1990-01-01". While birthdayType is still null the pattern is "null " and the
		// text is kept as it is.
		String birthday = et_birthday.getText().toString().replace(birthdayType+" ","").trim();
		// Name is checked first, so with both fields empty only the name toast appears.
		if (name.equals("")) {
			showToast(getResources().getString(R.string.enter_real_name));
		}else if(birthday.equals("")){
			showToast("\u8bf7\u8f93\u5165\u60a8\u7684\u751f\u65e5");
		}else {
			bean.setNickname(name);
			bean.setBirthday_type(birthdayType);
			bean.setSex(sexStr);
			bean.setBirthday(birthday);
			Intent intent = new Intent(this,RegisterActivity.class);
			intent.putExtra("registerinfo",bean);
			startActivity(intent);
		}
	}

	public void  calendarPopupWindow(View btnLeave) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View viewCode = layoutInflater.inflate(R.layout.calendar_type, null);
		// The popup is the screen width minus 40dp wide and two thirds of the screen height tall;
		// on a 1080x1920 screen where 40dp is 120px it is 960x1280.
		int width = context.getResources().getDisplayMetrics().widthPixels- ScreenUtils.dp2px(context, 40);
		int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popupWindow = new PopupWindow(viewCode,
				width, displayHeight*2/3, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Button btn_type_1 = (Button) viewCode.findViewById(R.id.btn_type_1);
		btn_type_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// The button's own label becomes birthdayType, which must be set before
				// getDataPick because that method measures and draws it.
				birthdayType = btn_type_1.getText().toString().trim();
				popupWindow.dismiss();
				// Dismissing first restores full opacity through the dismiss listener; onshow sets
				// it again once the picker is showing.
				showPopwindow(getDataPick());
				onshow();
			}
		});
		Button btn_type_2 = (Button) viewCode.findViewById(R.id.btn_type_2);
		btn_type_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				birthdayType = btn_type_2.getText().toString().trim();
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				onshow();
			}
		});
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(btnLeave, Gravity.CENTER, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to half opacity behind the popup; the dismiss listener below puts it
		// back to 1.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				configWindowAlpha(1f);
			}
		});
	}
	private void configWindowAlpha(float alpha) {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.alpha = alpha;
		getWindow().setAttributes(attributes);
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

	@Override
	public void handleMsg(Message msg) {
	}
	private void showPopwindow(View view) {
		// Covers the whole window and is focusable, so it takes key and touch input until
		// dismissed.
		menuWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		// 设置背景显示
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.setAnimationStyle(R.anim.anim_in);
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onMyDismiss();
				// Each type choice builds a new picker and popup, so the old reference is not
				// kept.
				menuWindow = null;
			}
		});
	}

	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1

		View view = View.inflate(this, R.layout.datepick, null);

		year = (WheelView) view.findViewById(R.id.year);
		// The year wheel runs from 1950 to the current year, so every year below is computed as
		// item index plus 1950.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1950,
				curYear);
		year.setAdapter(numericWheelAdapter1);
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12,
				"%02d");
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		// The day count first comes from today's year and month; it is rebuilt for the wheel
		// selection only when a wheel finishes scrolling.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		// 默认选中 1990-01-01
		year.setCurrentItem(40);
		month.setCurrentItem(0);
		day.setCurrentItem(0);
		// Preview for the default selection: index 40 gives 1990, and index 0 gives 01 for month
		// and day, so the date is "1990-01-01".
		int y = year.getCurrentItem() + 1950;
		int m = month.getCurrentItem() + 1;
		String d = getStringData(day.getCurrentItem() + 1);
		String birthayDateStr = y + "-" + getStringData(m)
				+ "-" + d;
		String before = " ";
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// The type label covers characters 0 to start and is bold italic black; the space and date
		// after it are black4. For a two-character label and "1990-01-01", end = 2 + 1 + 10 = 13.
		int start =birthdayType.length();
		sb.append(birthdayType);
		StyleSpan style = new StyleSpan(Typeface.BOLD_ITALIC);
		sb.setSpan(style, 0, start, 0);
		sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0,start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int end = start+before.length() + birthayDateStr.length();
		sb.append(before+ birthayDateStr);
		sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black4)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_date.setText(sb);

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int n_year = year.getCurrentItem() + 1950;// 年
				int n_month = month.getCurrentItem() + 1;// 月
				String n_day = getStringData(day.getCurrentItem() + 1);
				String str = n_year + "-" + getStringData(n_month) + "-" + n_day;
				// The single space between type and date is what onClick's replace and the cancel
				// handler's split rely on.
				et_birthday.setText(birthdayType+" "+str);
				menuWindow.dismiss();
				onMyDismiss();
			}

		});

		Button btn_dissmiss = (Button) view.findViewById(R.id.btn_dissmiss);
		btn_dissmiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling keeps the type of the date already in the field.
				if (et_birthday.getText().length() > 0) {
					// For example "T 1990-01-01" splits to "T".
					birthdayType = et_birthday.getText().toString().split(" ")[0];
				}
				menuWindow.dismiss();
				onMyDismiss();
			}
		});
		return view;
	}

	public String getStringData(int value) {
		// Zero-pads to two digits: 3 gives "03", 12 stays "12".
		return String.format("%02d", value);
	}

	/**
	 * 天数改变
	 * 
	 * @param year
	 * @param month
	 */
	private void initDay(int year, int month) {
		// Replacing the adapter resizes the day wheel to the length of the given month.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1,
				getDay(year, month), "%02d");
		day.setAdapter(numericWheelAdapter);
	}

	private int getDay(int year, int month) {
		// A year counts as leap when divisible by 4: getDay(1992, 2) is 29, getDay(1990, 2) is 28
		// and getDay(1990, 4) is 30.
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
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
	 * Shared by all three wheels: whenever one stops, the day wheel is rebuilt for the chosen year
	 * and month and the preview is redrawn with the same spans as in getDataPick.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;
			Log.i("aaa", "n_year-2-----:" + n_year);
			int n_month = month.getCurrentItem() + 1;
			// Runs before the preview is built so the day wheel reflects the year and month just
			// chosen.
			initDay(n_year, n_month);

			int n_year1 = year.getCurrentItem() + 1950;
			String n_month1 = getStringData(month.getCurrentItem() + 1);
			String n_day1 = getStringData(day.getCurrentItem() + 1);
			String birthayDateStr = n_year1 + "-" + n_month1
					+ "-" + n_day1;
			String before = " ";
			SpannableStringBuilder sb = new SpannableStringBuilder();
			int start =birthdayType.length();
			sb.append(birthdayType);
			StyleSpan style = new StyleSpan(Typeface.BOLD_ITALIC);
			sb.setSpan(style, 0, start, 0);
			sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0,start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int end = start+before.length() + birthayDateStr.length();
			sb.append(before+ birthayDateStr);
			sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black4)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_date.setText(sb);

		}
	};
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	public void  onshow(){
		// Restores full opacity after the picker opens, undoing the 0.5 dim set in
		// calendarPopupWindow.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	public void onMyDismiss() {
		// Called both by the picker buttons and by the picker's dismiss listener, so on those
		// paths full opacity is set twice.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}
}
