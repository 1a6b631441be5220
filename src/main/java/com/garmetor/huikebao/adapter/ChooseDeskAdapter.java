/*
 * ListView-style adapter that turns a list of ChooseDeskInfoBean into rows of names, reusing the
 * shop row layout and recycling row views through a ViewHolder kept in the view tag.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ChooseDeskInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class ChooseDeskAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ChooseDeskInfoBean> list;
	
	public ChooseDeskAdapter(Context context, ArrayList<ChooseDeskInfoBean> list){
		
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChooseDeskInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(null == convertView){
			
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.choose_shop_item, parent, false);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChooseDeskInfoBean bean = list.get(position);
		// A row is always given text, empty when the name is rejected, so a recycled row never
		// keeps a name from an earlier item.
		if(JudgeValueUtil.isTrue(bean.getName())){
			holder.tv_name.setText(bean.getName());
		}else{
			holder.tv_name.setText("");
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_name;

	}

}
