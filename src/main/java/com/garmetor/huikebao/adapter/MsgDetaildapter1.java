/*
 * Binds MsgDetail1InfoBean entries into the same msg_detail_item layout used by MsgDetaildapter,
 * filling title, content and time. No state or coupon rule sets the detail link here. Unlike the
 * other adapter, the time is not shown as stored but passed through TimeUtil.getTime. Rows are
 * recycled through a ViewHolder tag.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MsgDetail1InfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class MsgDetaildapter1 extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MsgDetail1InfoBean> list;
	public MsgDetaildapter1(Context context,
			ArrayList<MsgDetail1InfoBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MsgDetail1InfoBean getItem(int position) {			
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.msg_detail_item, parent, false);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.tv_detail = (TextView)convertView.findViewById(R.id.tv_detail);	
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgDetail1InfoBean bean = list.get(position);
		// Empty or rejected values are set to "" so a recycled row does not show the previous
		// entry's text.
		if(JudgeValueUtil.isTrue(bean.getTitle())){
			holder.tv_name.setText(bean.getTitle());
		}else{
			holder.tv_name.setText("");
		}
		if(JudgeValueUtil.isTrue(bean.getContent())){
			holder.tv_content.setText(bean.getContent());
		}else{
			holder.tv_content.setText("");
		}
		if(JudgeValueUtil.isTrue(bean.getCreatetime())){
			// Formatting is left to TimeUtil.getTime with the pattern "yyyy-MM-dd hh:mm:ss"; the
			// raw createtime is never shown directly.
			holder.tv_time.setText(TimeUtil.getTime(bean.getCreatetime(), "yyyy-MM-dd hh:mm:ss"));
		}else{
			holder.tv_time.setText("");
		}
		return convertView;
	}
	class ViewHolder {
		TextView tv_time,tv_content,tv_detail,tv_name;
	}

}
