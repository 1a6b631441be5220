/*
 * Renders the replies of one message record as single text lines in a nested list. Each line
 * starts with a sender label chosen from the reply's type: "com" gives "老板:", and any other value
 * gives "我:". Rows are recycled through a ViewHolder tag, and every bind rewrites the text.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class MessageRecordTextAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MessageRecordInfoReplyBean> list;
	public MessageRecordTextAdapter(Context context,
			ArrayList<MessageRecordInfoReplyBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Always returns null; getView reads replies straight from list instead.
	 */
	@Override
	public Object getItem(int position) {			
		return null;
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
					R.layout.message_record_text_item, parent, false);
			holder.tv_text = (TextView)convertView.findViewById(R.id.tv_text);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageRecordInfoReplyBean bean = list.get(position);
		String type = "";
		// Any type other than exactly "com", including an empty one, is labelled "我:".
		if(bean.getType().equals("com")){
			type = "老板:";
		}else{
			type = "我:";
		}
		// With empty content the row shows only the label, for example "我:".
		if(JudgeValueUtil.isTrue(bean.getContent())){
			holder.tv_text.setText(type+bean.getContent());
		}else{
			holder.tv_text.setText(type);
		}
		
		return convertView;
	}
	class ViewHolder {
		TextView tv_text;
	}

}
