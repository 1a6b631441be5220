/*
 * Binds SignInBean entries into item_sign_in cells, styling each cell by whether that day is
 * signed. The final cell shows the gift image instead. Item click and long-click are forwarded to
 * listeners registered before binding, with the position read at tap time.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.SignInBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;

import java.util.ArrayList;

public class  SignInAdapter extends RecyclerView.Adapter<SignInAdapter.MyViewHolder> {
	private Context context;
	private ArrayList<SignInBean> list; // 签到数据集合

	public SignInAdapter(Context context, ArrayList<SignInBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(
				LayoutInflater.from(context).inflate(R.layout.item_sign_in, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		holder.tv_data.setText(list.get(position).getTitle());		//日期
		//是否签到
		if(list.get(position).isSign()){
			//已签到
			holder.rl_bg.setBackgroundResource(R.drawable.bg_red_black);	//布局背景
			holder.tv_data.setTextColor(context.getResources().getColor(R.color.white)); //日期颜色为白色
			holder.iv_pic.setBackgroundResource(R.drawable.sign_yiqiandao);
			holder.tv_data.setTextColor(context.getResources().getColor(R.color.white));

		}else{
			//未签到
			holder.rl_bg.setBackgroundResource(R.drawable.bg_white_black10);	//布局背景
			// setTextColor is called again below with red100, and that later value is the colour
			// an unsigned date finally shows.
			holder.tv_data.setTextColor(context.getResources().getColor(R.color.black));	//日期颜色为黑色

			holder.iv_pic.setBackgroundResource(R.drawable.gold_integral);
			holder.tv_data.setTextColor(context.getResources().getColor(R.color.red100));	//日期颜色为红色
		}

		//判断第几天签到获得大礼
		if(position==list.size()-1){
			holder.rl_bg.setVisibility(View.GONE);
			holder.libao.setVisibility(View.VISIBLE);
		}else{
			holder.rl_bg.setVisibility(View.VISIBLE);
			holder.libao.setVisibility(View.GONE);
		}

		// Listeners are attached only if they were set before this bind. The click reports
		// getLayoutPosition at tap time.
		if (itemClickListener != null) {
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
		if (itemLongClickListener != null) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					try {
						itemLongClickListener.OnItemLongClickListener(holder.itemView, holder.getLayoutPosition());
					} catch (NullPointerException e) {
					}
					// Consuming the long press keeps a click from firing after it.
					return true;
				}
			});
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_data;
		RelativeLayout rl_bg;
		ImageView libao;	//礼宝图标
		ImageView iv_pic;


		public MyViewHolder(View view) {
			super(view);
			tv_data = (TextView) view.findViewById(R.id.tv_data);
			rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
			libao= (ImageView) view.findViewById(R.id.libao);
			iv_pic= (ImageView) view.findViewById(R.id.iv_pic);
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	MyOnItemClickListener itemClickListener;
	MyOnItemLongClickListener itemLongClickListener;

	public void setOnItemClickListener(MyOnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemLongClickListener(MyOnItemLongClickListener listener) {
		this.itemLongClickListener = listener;
	}

}
