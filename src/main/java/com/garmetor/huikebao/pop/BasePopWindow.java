/*
 * Base for full-screen popups. The constructor inflates the given layout as content, dims the host
 * window to 0.5 alpha, sets focus and touch rules, then calls initView for subclasses and
 * initListener. A tap anywhere on the content dismisses the popup, except on a view with id
 * pop_container, whose empty click handler absorbs it. On dismiss, the window alpha goes back to 1
 * and the listener, if set, receives mTag. The context must be an Activity, because getActivity
 * casts it.
 */
package com.garmetor.huikebao.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;

import java.util.List;

public class BasePopWindow extends PopupWindow {
	public LayoutInflater mInflater;
	public Context mContext;
	public View mContentView;
	/**
	 * Raw list that subclasses read through getmDataList. It is set before initView runs, so
	 * subclasses can use it there.
	 */
	private List mDataList;
	/**
	 * 这个pop点击消失后有回调，这个是回调的标记
	 */
	public String mTag;
	private CallBackListener listener;

	public List getmDataList() {
		return mDataList;
	}

	public void setmDataList(List mDataList) {
		this.mDataList = mDataList;
	}

	public CallBackListener getListener() {
		return listener;
	}

	public void setListener(CallBackListener listener) {
		this.listener = listener;
	}

	public BasePopWindow(Context context, int idLayout, List dataList) {
		super(context);
		this.mDataList = dataList;
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = mInflater.inflate(idLayout, null);
		setContentView(mContentView);

		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		configWindowAlpha(getActivity().getWindow(), 0.5f);
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setOutsideTouchable(false);
		setTouchable(true);
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches reported as outside the popup window are consumed here and not handled
				// further.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});

		// initView runs inside the superclass constructor, before subclass field initializers and
		// constructor bodies, so overrides may rely only on the fields set above.
		initView();
		initListener();
	}

	private void initListener() {
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				configWindowAlpha(getActivity().getWindow(), 1);
				if (listener != null) {
					listener.onDismiss(mTag);
				}
			}
		});

		if (mContentView != null) {
			View container = mContentView.findViewById(R.id.pop_container);
			if (container != null) {
				// consume clicks so they don't reach the outer view and dismiss the pop
				container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
		}
	}

	private Activity getActivity() {
		return (Activity) mContext;
	}

	/**
	 * 隐藏当前pop界面
	 */
	public void hide() {
		this.dismiss();
	}

	/**
	 * 修改窗口的透明度，即背景的透明度
	 */
	public static void configWindowAlpha(Window w, float bgAlpha) {
		// Alpha runs from 0 to 1 and applies to the whole activity window, so 0.5 dims everything
		// behind the popup by half.
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.alpha = bgAlpha;
		w.setAttributes(lp);
	}

	/**
	 * 在构造函数中自动执行 可以在子类中初始化pop弹出框的内容
	 */
	public void initView() {

	}

	public interface CallBackListener {
		void onDismiss(String tag);
	}

}
