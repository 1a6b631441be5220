/*
 * Fills one list row per PromotionTiketInfoBean for a ticket-choosing list, keeping a ViewHolder
 * in each row's tag so recycled rows skip the findViewById lookups. getView writes the amount,
 * title, spending-rule text and validity range from the bean. It shows the choose marker only when
 * the bean reports it is chosen. The list is held by reference, so changes to its beans appear
 * once the rows are bound again.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class ChooseTicketAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private ArrayList<PromotionTiketInfoBean> list;

	public ChooseTicketAdapter(Context context, ArrayList<PromotionTiketInfoBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PromotionTiketInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.choose_ticket_item, parent,
					false);
			holder.iv_choose = (ImageView) convertView
					.findViewById(R.id.iv_choose);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.tv_condition = (TextView) convertView
					.findViewById(R.id.tv_condition);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PromotionTiketInfoBean pib = list.get(position);
		// The type must be non-null here. "discount" shows discount_val with the 折 suffix, so 8
		// gives "8折"; any other type shows money after ￥.
		if (pib.getType().equals("discount")) {
			holder.tv_money.setText(pib.getDiscount_val() + "折");
		} else {
			holder.tv_money.setText("￥" + pib.getMoney());
		}
		// Each field is set on both branches so a recycled row never keeps text from the bean it
		// showed before.
		if (JudgeValueUtil.isTrue(pib.getTitle())) {
			holder.tv_name.setText(pib.getTitle());
		} else {
			holder.tv_name.setText("");
		}
		if (JudgeValueUtil.isTrue(pib.getNeed_consume())) {
			holder.tv_count.setText("本券每满" + pib.getNeed_consume() + "元可以使用一张");
		} else {
			holder.tv_count.setText("");
		}
		holder.tv_time.setText("有效期"
				+ TimeUtil.changeTime(pib.getStart_date()) + "~"
				+ TimeUtil.changeTime(pib.getEnd_date()));

		// GONE, not INVISIBLE, so an unchosen row gives the marker no space.
		if (pib.isHadChoose()) {
			holder.iv_choose.setVisibility(View.VISIBLE);
		} else {
			holder.iv_choose.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_choose;
		TextView tv_name, tv_money, tv_days, tv_count, tv_condition;
		TextView tv_time;
	}
}
