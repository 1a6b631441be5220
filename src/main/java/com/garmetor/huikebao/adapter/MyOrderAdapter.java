/*
 * Shows the user's order history, one row per order with shop, status, time, coupon and amount.
 * Recharge orders and ordinary purchases share one layout but label the amount differently and
 * choose the shop line differently, while the status column maps numeric state codes to text. Rows
 * are recycled through a ViewHolder kept in the view tag, and the text is rewritten on each bind.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MyOrderInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MyOrderInfoBean> list;
	private AlertDialog dialog;

	public MyOrderAdapter(Context context, ArrayList<MyOrderInfoBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyOrderInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_order_item, arg2, false);
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_quan = (TextView) convertView.findViewById(R.id.tv_quan);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderInfoBean bean = list.get(arg0);
		// Type "recharge" marks a top-up; every other type is treated as a purchase and its amount
		// is labelled as the actual paid amount.
		if (bean.getType().equals("recharge")) {
			// 充值
			if (JudgeValueUtil.isTrue(bean.getRecharge_money())) {
				holder.tv_money.setText("充值金额:" + bean.getRecharge_money());
			} else {
				holder.tv_money.setText("充值金额:");
			}
			// For a recharge the shop line depends on scene: "0" shows the store name, any other
			// non-empty value shows the online-recharge label, and an empty scene leaves the line
			// blank.
			if (JudgeValueUtil.isTrue(bean.getScene())) {
				if (bean.getScene().equals("0")) {
					if (JudgeValueUtil.isTrue(bean.getStore_name())) {
						holder.tv_shop_name.setText(bean.getStore_name());
					} else {
						holder.tv_shop_name.setText("");
					}
				} else {
					holder.tv_shop_name.setText("线上充值");
				}
			} else {
				holder.tv_shop_name.setText("");
			}
		} else {
			if (JudgeValueUtil.isTrue(bean.getStore_name())) {
				holder.tv_shop_name.setText(bean.getStore_name());
			} else {
				holder.tv_shop_name.setText("");
			}
			if (JudgeValueUtil.isTrue(bean.getRecharge_money())) {
				holder.tv_money.setText("实付金额:" + bean.getRecharge_money());
			} else {
				holder.tv_money.setText("实付金额:");
			}
		}
		// State codes map as "1" paid, "2" awaiting payment, "3" expired and "4" returned order; a
		// missing state is shown as expired.
		if (JudgeValueUtil.isTrue(bean.getState())) {
			if (bean.getState().equals("2")) {
				holder.tv_status.setText("待支付");
			} else if (bean.getState().equals("1")) {
				holder.tv_status.setText("已支付");
			} else if (bean.getState().equals("3")) {
				holder.tv_status.setText("已过期");
			} else if (bean.getState().equals("4")) {
				holder.tv_status.setText("退单");
			}
		} else {
			holder.tv_status.setText("已过期");
		}
		if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
			holder.tv_time.setText(bean.getCreatetime());
		} else {
			holder.tv_time.setText("");
		}
		// A missing coupon shows an explicit "none" after the label rather than an empty value.
		if (JudgeValueUtil.isTrue(bean.getCoupon_name())) {
			holder.tv_quan.setText("优惠券:" + bean.getCoupon_name());
		} else {
			holder.tv_quan.setText("优惠券: 无");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_shop_name;
		TextView tv_status;
		TextView tv_time;
		TextView tv_quan;
		TextView tv_money;
	}

}
