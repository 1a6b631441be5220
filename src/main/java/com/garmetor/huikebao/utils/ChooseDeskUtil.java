/*
 * Shows a shop's desks in the same bottom pop-up that ChooseShopUtil uses, and passes the tapped
 * row to a listener set beforehand through setOnItemClickListener.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.garmetor.huikebao.adapter.ChooseDeskAdapter;
import com.garmetor.huikebao.model.ChooseDeskInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * The list of a shop's desks to pick from, shown as ChooseShopUtil shows the shops.
 */
public class ChooseDeskUtil {
	/**
	 * Static, so one listener serves every caller and the last one set wins; it is read only when
	 * a row is tapped, so it may be set before or after initPopupWindow.
	 */
	private static MyOnItemClickListener itemClickListener;

	public static void initPopupWindow(Context context, ArrayList<ChooseDeskInfoBean> list, View parent, Window window) {
		ChooseShopUtil.showList(context, new ChooseDeskAdapter(context, list), parent, window, new MyOnItemClickListener() {
			@Override
			public void OnItemClickListener(View v, int position) {
				// position is the tapped row's index in list.
				if (itemClickListener != null) {
					itemClickListener.OnItemClickListener(v, position);
				}
			}
		});
	}

	public static void setOnItemClickListener(MyOnItemClickListener listener) {
		itemClickListener = listener;
	}
}
