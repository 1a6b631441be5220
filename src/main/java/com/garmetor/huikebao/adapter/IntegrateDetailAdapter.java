/*
 * Lists points history entries in a ListView, one row per IntegrateDetailInfoDetailBean. getView
 * reuses rows through a ViewHolder kept in the row tag and picks an icon from the entry type. It
 * then fills the amount, description and time, clearing each text when its value is absent so a
 * recycled row shows no old data.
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
import com.garmetor.huikebao.model.IntegrateDetailInfoDetailBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class IntegrateDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<IntegrateDetailInfoDetailBean> list;
	private  Context context;
	public IntegrateDetailAdapter(Context context,ArrayList<IntegrateDetailInfoDetailBean> list){ 
		this.inflater = LayoutInflater.from(context); 
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public IntegrateDetailInfoDetailBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// The first use of a row inflates integrate_detail_item and caches its four child views in
		// the tag; later calls reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.integrate_detail_item, parent, false);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegrateDetailInfoDetailBean bean = list.get(position);
		// getType must not be null here. consume, recharge and game each get their own icon; any
		// other type gets the sign-in icon.
		if(bean.getType().equals("consume")){
			holder.iv_pic.setBackgroundResource(R.drawable.convertible);
		}
		else if(bean.getType().equals("recharge")){
			holder.iv_pic.setBackgroundResource(R.drawable.chongzhi_songjifen);
		}
		else if(bean.getType().equals("game")){
			holder.iv_pic.setBackgroundResource(R.drawable.game);
		}
		else {
			holder.iv_pic.setBackgroundResource(R.drawable.qiandao2);
		}
		/**
		 * 类型是进还是出*/
		if(JudgeValueUtil.isTrue(bean.getScore())){
			if(Integer.valueOf(bean.getScore())>0){
				holder.tv_data.setText("+"+bean.getScore());
				holder.tv_data.setTextColor(context.getResources().getColor(R.color.green1));
			}
			else{
				holder.tv_data.setText(bean.getScore());
				holder.tv_data.setTextColor(context.getResources().getColor(R.color.red4));
			}
		}
		else{
			// The text is cleared rather than left alone because the row may be a recycled one
			// holding another entry's amount.
			holder.tv_data.setText("");
		}
		if(JudgeValueUtil.isTrue(bean.getMore())){
			holder.tv_name.setText(bean.getMore());
		}
		else{
			holder.tv_name.setText("");
		}
		
		if(JudgeValueUtil.isTrue(bean.getScore_time())){
			holder.tv_time.setText(bean.getScore_time());
		}
		else{
			holder.tv_time.setText("");
		}
		return convertView;
	}
	class ViewHolder { 
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_data;
		TextView tv_time;
    } 
}
