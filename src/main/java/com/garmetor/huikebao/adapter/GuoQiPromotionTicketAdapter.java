/*
 * Reuses PromotionTicketAdapter1's row binding and then, on the returned row, hides iv_xindao and
 * shows iv_guoqi.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;

import java.util.ArrayList;

/**
 * Expired coupons: the rows of PromotionTicketAdapter1 with the expired badge instead of the
 * others.
 */
public class GuoQiPromotionTicketAdapter extends PromotionTicketAdapter1 {
	public GuoQiPromotionTicketAdapter(Context context, ArrayList<PromotionTiketInfoBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Set after super.getView on every call, so whatever the parent set for these two views is
		// overridden, including on recycled rows.
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.iv_xindao).setVisibility(View.GONE);
		view.findViewById(R.id.iv_guoqi).setVisibility(View.VISIBLE);
		return view;
	}
}
