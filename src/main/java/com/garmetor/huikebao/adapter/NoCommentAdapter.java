/*
 * Lists completed purchases that still await a review, showing store, order number, consumption
 * time and amount, with a button on each row that opens the review screen for that order. The
 * tapped row's store id and record id are passed as the intent extras store_id and source_id. Rows
 * reuse a ViewHolder from the view tag, and each label keeps its prefix even when its value is
 * missing.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.CommentActivity;
import com.garmetor.huikebao.model.MyComment1InfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class NoCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MyComment1InfoBean> list;

	public NoCommentAdapter(Context context, ArrayList<MyComment1InfoBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyComment1InfoBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.wait_comment_item, arg2, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyComment1InfoBean bean = list.get(arg0);
		if(JudgeValueUtil.isTrue(bean.getStorename())){
			holder.tv_name.setText(bean.getStorename());
		}else{
			holder.tv_name.setText("");
		}
		if(JudgeValueUtil.isTrue(bean.getOrder_number())){
			holder.tv_order_num.setText("交易单号:" +bean.getOrder_number());
		}else{
			holder.tv_order_num.setText("交易单号:");
		}
		if(JudgeValueUtil.isTrue(bean.getCreatetime())){
			holder.tv_time.setText("消费时间:" +bean.getCreatetime());
		}else{
			holder.tv_time.setText("消费时间:");
		}
		if(JudgeValueUtil.isTrue(bean.getReal_consume_money())){
			// Minus signs are stripped, so a spend stored as "-25.00" is shown as "￥25.00".
			holder.tv_price.setText("￥" +bean.getReal_consume_money().replace("-", ""));
		}else{
			holder.tv_price.setText("￥");
		}
		// A new listener is attached on every bind, so a recycled button always opens the review
		// for the record the row currently shows.
		holder.tv_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,CommentActivity.class);
				intent.putExtra("store_id", bean.getStore_id());
				intent.putExtra("source_id", bean.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_order_num;
		TextView tv_price;
		TextView tv_comment;
		TextView tv_time;
	}

}
