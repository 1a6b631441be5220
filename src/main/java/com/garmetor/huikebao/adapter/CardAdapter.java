/*
 * RecyclerView adapter that shows each CardBean as a row with picture, name, count and a marker
 * view that appears when the card's num is above zero. It keeps the caller's list reference, so
 * changes to that list appear once the caller notifies the adapter. Click and long-click listeners
 * are optional and are wired to rows at bind time.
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
import com.garmetor.huikebao.model.CardBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.MyViewHolder>{

	private Context context;
	MyOnItemClickListener itemClickListener; 
	MyOnItemLongClickListener itemLongClickListener;
	
	private ArrayList<CardBean> list;
	
	 public CardAdapter(Context context, ArrayList<CardBean> list){
		 
		 this.context = context;
		 this.list = list;
	 }

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		CardAdapter.MyViewHolder myViewHolder = new CardAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cards, parent, false));
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_count.setText(list.get(position).getCount());
		holder.iv_pic.setBackgroundResource(list.get(position).getPic());
		// tv_num is shown with empty text for any positive num and hidden otherwise, so it works
		// as a bare marker; GONE also resets rows recycled from a positive card.
		if(list.get(position).getNum() > 0 ){
			holder.tv_num.setVisibility(View.VISIBLE);
			holder.tv_num.setText("");
		}else{
			holder.tv_num.setVisibility(View.GONE);
		}
		
		// The listener is attached only if it was set before this row was bound, so
		// setOnItemClickListener has to be called before binding or followed by a refresh. The
		// position is read at click time with getLayoutPosition rather than captured, so it stays
		// right after items move.
		if(itemClickListener != null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
					} catch (NullPointerException e) {
					}
				}
			});
		}
		
		if(itemLongClickListener != null){
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					try {
						itemLongClickListener.OnItemLongClickListener(holder.itemView, holder.getLayoutPosition());
					} catch (NullPointerException e) {
					}
					// Returning true consumes the long press, so no plain click follows it.
					return true;
				}
			});
		}
		
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder{

		ImageView iv_pic;
		TextView tv_name;
		TextView tv_count;
		TextView tv_num;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			
			iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_count = (TextView) itemView.findViewById(R.id.tv_count);
			tv_num = (TextView) itemView.findViewById(R.id.tv_num);
		}
	}
	
	public void setOnItemClickListener(MyOnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public void setOnItemLongClickListener(MyOnItemLongClickListener listener){
		this.itemLongClickListener = listener;
	}
	
	
	
}
