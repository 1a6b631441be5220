/*
 * Builds a half-screen ListView pop-up at the bottom of a window and passes the tapped row on.
 * initPopupWindow wraps the shop rows in an adapter and hands them to showList, which
 * ChooseDeskUtil uses too. The wrapper looks up the static listener only when a row is tapped. The
 * window is dimmed while the pop-up is open and brought back to full opacity when it closes.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garmetor.huikebao.adapter.ChooseShopAdapter1;
import com.garmetor.huikebao.model.AddMessageRecordShopInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * The list of the user's shops to pick from, at the bottom of the screen; a pick goes to the
 * listener and closes it.
 */
public class ChooseShopUtil {
	/**
	 * Shared by all callers and separate from ChooseDeskUtil's listener; the last one set gets
	 * every pick.
	 */
	private static MyOnItemClickListener itemClickListener;

	public static void initPopupWindow(Context context, ArrayList<AddMessageRecordShopInfoBean> list, View parent, Window window) {
		showList(context, new ChooseShopAdapter1(context, list), parent, window, new MyOnItemClickListener() {
			@Override
			public void OnItemClickListener(View v, int position) {
				if (itemClickListener != null) {
					itemClickListener.OnItemClickListener(v, position);
				}
			}
		});
	}

	public static void setOnItemClickListener(MyOnItemClickListener listener) {
		itemClickListener = listener;
	}

	/** Shows adapter's rows in a pop-up over the bottom of parent's window, dimming window. */
	static void showList(Context context, BaseAdapter adapter, View parent, final Window window, final MyOnItemClickListener pick) {
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		// Half the display height: a 1920 px display gives a 960 px tall list.
		int height = context.getResources().getDisplayMetrics().heightPixels / 2;
		final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		// The background is transparent, so only the list's white shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Dismissing first runs the dismiss listener, which restores the window's alpha
				// before the pick reaches the caller.
				popupWindow.dismiss();
				pick.OnItemClickListener(view, position);
			}
		});
		// Runs however the pop-up closes, not only on a pick, so the dimming is undone in every
		// case.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				LiBaoUtil.configWindowAlpha(window, 1.0f);
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 0.5 halves the window's opacity while the list is up.
		LiBaoUtil.configWindowAlpha(window, 0.5f);
	}
}
