/*
 * Binds a list of IntegrateMoreBean to a RecyclerView. onCreateViewHolder inflates one row, and
 * MyViewHolder looks up its three views once. onBindViewHolder then fills them from the bean at
 * that position. A tap on a row passes the row view and its position to the MyOnItemClickListener
 * when one is set.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.IntegrateMoreBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;

/**
 * The ways to earn more points on the points card: icon, name and text; a tap goes to the
 * listener.
 */
public class IntegrateMoreAdapter extends RecyclerView.Adapter<IntegrateMoreAdapter.MyViewHolder> {
	private final Context context;
	private final ArrayList<IntegrateMoreBean> list;
	/**
	 * Optional. Taps are ignored while it is null, and it may be set after the adapter is
	 * attached.
	 */
	private MyOnItemClickListener itemClickListener;

	public IntegrateMoreAdapter(Context context, ArrayList<IntegrateMoreBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnItemClickListener(MyOnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.integrate_more_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		IntegrateMoreBean bean = list.get(position);
		// getIcon is used as a drawable resource id, so it must name a drawable in this app.
		holder.iv_icon.setImageResource(bean.getIcon());
		holder.tv_name.setText(bean.getName());
		holder.tv_content.setText(bean.getContent());
		// The position is read with getLayoutPosition() at tap time, not from the bound position,
		// so the index stays right if rows have moved since binding.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Caches the row's views so that each bind skips findViewById.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_content;

		MyViewHolder(View itemView) {
			super(itemView);
			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
		}
	}
}
