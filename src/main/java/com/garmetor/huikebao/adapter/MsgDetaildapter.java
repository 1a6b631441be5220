/*
 * Binds message detail entries into msg_detail_item rows showing title, content and creation time,
 * plus a detail link whose visibility depends on the entry's state and coupon. Rows are recycled
 * through a ViewHolder tag, so each field is rewritten on every bind. Text fields fall back to ""
 * when JudgeValueUtil.isTrue rejects the value.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MsgDetailInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class MsgDetaildapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MsgDetailInfoBean> list;
	public MsgDetaildapter(Context context,
			ArrayList<MsgDetailInfoBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MsgDetailInfoBean getItem(int position) {			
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
			holder.rl_row = (RelativeLayout)convertView.findViewById(R.id.rl_row);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries are read by position from the caller's list, so list changes appear after
		// notifyDataSetChanged.
		MsgDetailInfoBean bean = list.get(position);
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
			holder.tv_time.setText(bean.getCreatetime());
		}else{
			holder.tv_time.setText("");
		}
		// The state check comes first. State "4" or "5" hides the link even when a coupon exists.
		// Otherwise the link shows only when coupon_id is present: state "1" with coupon_id "12"
		// shows it, and state "1" with no coupon hides it. The visibility is set in all three
		// branches so recycled rows stay correct.
		if(JudgeValueUtil.isTrue(bean.getState()) && (bean.getState().equals("4") || bean.getState().equals("5"))){
			holder.tv_detail.setVisibility(View.GONE);
		}else if(!JudgeValueUtil.isTrue(bean.getCoupon_id())){
			holder.tv_detail.setVisibility(View.GONE);
		}else{
			holder.tv_detail.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ViewHolder {
		TextView tv_time,tv_content,tv_detail,tv_name;
		RelativeLayout rl_row;
	}

}
