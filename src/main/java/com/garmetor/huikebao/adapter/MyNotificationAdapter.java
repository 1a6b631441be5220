/*
 * Binds notification records to list rows showing a title, a creation time and an unread dot. Rows
 * are recycled through a ViewHolder kept in the view tag, and all three views are written on each
 * bind, so a recycled row never keeps the previous notification's values.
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
import com.garmetor.huikebao.model.MyNotificationInfoDetailBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class MyNotificationAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MyNotificationInfoDetailBean> list;

	public MyNotificationAdapter(Context context, ArrayList<MyNotificationInfoDetailBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyNotificationInfoDetailBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.my_notification_item, arg2, false);
			holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyNotificationInfoDetailBean bean = list.get(arg0);
		// Missing values are written as empty text rather than skipped, because a recycled row
		// would otherwise still show the previous title or time.
		if (JudgeValueUtil.isTrue(bean.getTitle())) {
			holder.tv_title.setText(bean.getTitle());
		} else {
			holder.tv_title.setText("");
		}
		if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
			holder.tv_time.setText(bean.getCreatetime());
		} else {
			holder.tv_time.setText("");
		}
		// Read items hide the dot with INVISIBLE rather than GONE, so the dot keeps its space and
		// titles stay aligned across read and unread rows.
		if (bean.isRead()) {
			holder.iv_point.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_point.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_point;
		TextView tv_title;
		TextView tv_time;
	}

}
