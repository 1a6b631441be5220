/*
 * Lists gift coupons, one row per LibaoInfoDetailBean, each row showing a value text over a
 * background chosen by coupon type. getView reuses rows through the ViewHolder kept in the row
 * tag.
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
import com.garmetor.huikebao.model.LibaoInfoDetailBean;

import java.util.ArrayList;

public class LiBaoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<LibaoInfoDetailBean> list;
	private  Context context;
	public LiBaoAdapter(Context context,ArrayList<LibaoInfoDetailBean> list){
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public LibaoInfoDetailBean getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.li_bao_item, parent, false);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LibaoInfoDetailBean bean = list.get(position);
		// getType must not be null. A cash coupon shows its money with the yuan suffix on the
		// voucher background; a discount coupon shows its discount value with the 折 suffix.
		if(bean.getType().equals("cash")){
			holder.tv_data.setText(bean.getMoney()+"元");
			holder.rl_bg.setBackgroundResource(R.drawable.daijinjuan);
		}
		else if(bean.getType().equals("discount")){//折扣券
			holder.tv_data.setText(bean.getDiscount_val() +"折");
			holder.rl_bg.setBackgroundResource(R.drawable.zhekoujuan);
		}
		// This is a separate if, not part of the chain above; goods shows the title on its own
		// background. For any other type nothing is set, so a recycled row keeps its previous text
		// and background.
		if(bean.getType().equals("goods")){
			holder.tv_data.setText(bean.getTitle());
			holder.rl_bg.setBackgroundResource(R.drawable.shiwujuan);
		}
	
		return convertView;
	}
	class ViewHolder { 
		TextView tv_data;
		RelativeLayout rl_bg;
    } 
}
