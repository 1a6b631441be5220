/*
 * Fills system_message_item rows from SystemMsgInfoBean entries: title, picture, time, content and
 * an unread badge. Each field is tested with JudgeValueUtil.isTrue and written on both branches,
 * so a recycled row never shows the previous message's text. Clicks and long clicks go to
 * listeners set before binding, and getItem lets the owner fetch the bean for a reported position.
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
import com.garmetor.huikebao.model.SystemMsgInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

public class SystemMsgAdapter extends RecyclerView.Adapter<SystemMsgAdapter.MyViewHolder> {
	private Context context;
	private ArrayList<SystemMsgInfoBean> list; // 消息数据集合



	public SystemMsgAdapter(Context context, ArrayList<SystemMsgInfoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(
				LayoutInflater.from(context).inflate(R.layout.system_message_item, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		SystemMsgInfoBean bean = list.get(position);
		if(JudgeValueUtil.isTrue(bean.getTitle())){
			holder.tv_name.setText(bean.getTitle());
		}else {
			holder.tv_name.setText("");
		}
		// When there is no URL the image call is still made, with a fixed string and the
		// default_bg resource, so every bind passes this view through PicasooUtil.
		if(JudgeValueUtil.isTrue(bean.getUiUrl())){
			PicasooUtil.setpicBackground(context,bean.getUiUrl(),R.drawable.default_bg,holder.iv_pic);
		}else{
			PicasooUtil.setpicBackground(context,"sfafas",R.drawable.default_bg,holder.iv_pic);
		}
		if(JudgeValueUtil.isTrue(bean.getTimes())){
			holder.tv_time.setText(bean.getTimes());
		}else{
			holder.tv_time.setText("");
		}
		if(JudgeValueUtil.isTrue(bean.getContent())){
			holder.tv_content.setText(bean.getContent());
		}else{
			holder.tv_content.setText("");
		}
		// The badge parses number as an int. Above 99 it shows "99+", 1 to 99 shows the number
		// itself, and 0 or below is blanked and made INVISIBLE, which keeps its layout space. For
		// example, "150" gives "99+", "7" gives "7" and "0" hides the badge. A non-integer value
		// makes Integer.valueOf throw NumberFormatException.
		if(JudgeValueUtil.isTrue(bean.getNumber())){
			//有值
			if(Integer.valueOf(bean.getNumber())>99){
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_num.setText("99+");
			}else if(Integer.valueOf(bean.getNumber())<100 && Integer.valueOf(bean.getNumber())>0){
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_num.setText(bean.getNumber());
			}else{
				//为0
				holder.tv_num.setText("");
				holder.tv_num.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.tv_num.setText("");
			holder.tv_num.setVisibility(View.INVISIBLE);
		}

		// Attached only if registered before binding. The position sent is getLayoutPosition at
		// tap time.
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
					// Returning true consumes the long press, so no click follows.
					return true;
				}
			});
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_pic;	//消息图片
		TextView tv_name;	//消息标题
		TextView tv_time;	//时间
		TextView tv_content;	//信息内容
		TextView tv_num;	//未读消息个数

		public MyViewHolder(View view) {
			super(view);


			iv_pic= (ImageView) view.findViewById(R.id.iv_pic);
			tv_name= (TextView) view.findViewById(R.id.tv_name);
			tv_content= (TextView) view.findViewById(R.id.tv_content);
			tv_time= (TextView) view.findViewById(R.id.tv_time);
			tv_num= (TextView) view.findViewById(R.id.tv_num);
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public SystemMsgInfoBean getItem(int position) {
		return list.get(position);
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
