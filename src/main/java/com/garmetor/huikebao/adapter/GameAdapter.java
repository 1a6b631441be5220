/*
 * Binds home-page function-list beans into RecyclerView rows, each showing a name and an image
 * loaded through PicasooUtil. Click and long-click listeners are optional: setOnItemClickListener
 * and setOnItemLongClickListener store them, and onBindViewHolder attaches them to each row it
 * binds. Because the listeners are attached at bind time, they should be set before the rows are
 * bound; rows bound earlier will not report clicks.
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
import com.garmetor.huikebao.model.HomePageInfoFunctionListBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.MyViewHolder> {

	private Context context;
	private ArrayList<HomePageInfoFunctionListBean> list;
	MyOnItemClickListener itemClickListener;
	MyOnItemLongClickListener itemLongClickListener;

	public GameAdapter(Context context, ArrayList<HomePageInfoFunctionListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.item_games,
				parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		// The final copy lets the anonymous listeners reach the holder. They call
		// getLayoutPosition at click time, so a row that has moved reports its current position,
		// not the one it was bound at.
		final MyViewHolder h = holder;
		HomePageInfoFunctionListBean bean = list.get(position);
		if (JudgeValueUtil.isTrue(bean.getName())){
			holder.tv_name.setText(bean.getName());
		}else{
			holder.tv_name.setText("");
		}

		PicasooUtil.setpicBackground3(context, bean.getTitle_img(),
				R.drawable.default_avatar, holder.iv_pic);

		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A NullPointerException thrown while calling the listener is caught, and the
					// click is dropped.
					try {
						itemClickListener.OnItemClickListener(h.itemView,
								h.getLayoutPosition());
					} catch (NullPointerException e) {
						return;
					}

				}
			});
		}

		if (itemLongClickListener != null) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returns true on both paths, so the long press is always consumed and no
					// ordinary click follows it.
					try {
						itemLongClickListener.OnItemLongClickListener(
								h.itemView, h.getLayoutPosition());
					} catch (NullPointerException e) {
						return true;
					}
					return true;
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// The count follows the list passed to the constructor, which the adapter holds by
		// reference.
		return list.size();
	}

	/**
	 * 调用此方法可以得到第 postion 条的数据
	 */
	public HomePageInfoFunctionListBean getItem(int position) {
		return this.list.get(position);
	}

	public void setOnItemClickListener(MyOnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemLongClickListener(MyOnItemLongClickListener listener) {
		this.itemLongClickListener = listener;
	}

	// 定义内部类 MyViewHolder
	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_pic;
		TextView tv_name;

		public MyViewHolder(View itemView) {
			super(itemView);
			iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
			tv_name=(TextView)itemView.findViewById(R.id.tv_name);
		}
	}
}
