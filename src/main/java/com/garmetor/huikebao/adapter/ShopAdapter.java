/*
 * Binds a list of ShopInfoDetailBean shops into shop_item rows of a RecyclerView, showing each
 * shop's name, address, picture and its distance from the last location passed to setLocation. The
 * adapter reports back to its owner through the Handler given to the constructor: setLocation
 * posts a message with what 2, and a tap on the phone field posts what 1 with the row position and
 * the bean. Taps on the address or name start MapActivity directly. Item click and long-click go
 * to listeners that must be registered before rows are bound.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.MapActivity;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ShowDistance;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.MyViewHolder> {
	private Context context;
	private ArrayList<ShopInfoDetailBean> list; // 店铺数据集合

	/**
	 * The current position used for distances. It stays 0.0 until setLocation is called, so any
	 * distance shown before then is computed against 0.0, 0.0.
	 */
	private Double mLatitude = 0.0;
	private Double mLongitude = 0.0;

	/**
	 * This field is static, so one Toast is shared by every ShopAdapter instance. showToast
	 * cancels it before showing the next one, so quick repeated taps replace the message instead
	 * of queuing several.
	 */
	private static Toast toast;
	private Handler handler;
	private int oldPosition;

	public ShopAdapter(Context context, ArrayList<ShopInfoDetailBean> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler=handler;
	}

	/**
	 * Only swaps the reference and does not notify the RecyclerView, so the caller must call a
	 * notify method afterwards for the rows to change.
	 */
	public void setList(ArrayList<ShopInfoDetailBean> list) {
		this.list = list;
	}

	/**
	 * Stores the coordinates, then sends a what 2 message to the owner's Handler. The coordinates
	 * are read only in onBindViewHolder, so rows already on screen keep their old distance until
	 * they are bound again.
	 */
	public void setLocation(Double mLatitude, Double mLongitude){
		this.mLongitude = mLongitude;
		this.mLatitude = mLatitude;
		Message message=new Message();
		message.what=2;
		handler.sendMessage(message);
	}

	@Override
	public ShopAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(
				LayoutInflater.from(context).inflate(R.layout.shop_item, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final ShopAdapter.MyViewHolder holder, final int position) {
		holder.tv_shop_name.setText(list.get(position).getName());
		holder.tv_address.setText(list.get(position).getAddress());
		// The distance stays empty unless both coordinates pass JudgeValueUtil.isTrue. coor_y is
		// passed as the latitude and coor_x as the longitude, and both must parse as doubles.
		String distance="";
		if(JudgeValueUtil.isTrue(list.get(position).getCoor_x()) && JudgeValueUtil.isTrue(list.get(position).getCoor_y())){
			distance = ShowDistance.getDistance(Double.valueOf(list.get(position).getCoor_y()), Double.valueOf(list.get(position).getCoor_x()), mLatitude, mLongitude);
		}
		holder.tv_distance.setText(distance);
		PicasooUtil.setpicBackground5(context,list.get(position).getVisual_graph(),R.drawable.default_bg,holder.iv_img);	//图片背景


		//给电话和地址设置点击监听器
		if(JudgeValueUtil.isTrue(list.get(position).getPhone())){
			holder.tv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message=new Message();
					message.what=1;
					message.arg1=position;
					message.obj=list.get(position);
					handler.sendMessage(message);

				}
			});
		}else{
			holder.tv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast("暂无联系电话");
				}
			});
		}

		// Name and address both open MapActivity with the bean under the extra "bean".
		if (JudgeValueUtil.isTrue(list.get(position).getAddress())) {
			holder.tv_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转地图
					Intent intent = new Intent(context,MapActivity.class);
					intent.putExtra("bean",list.get(position));
					context.startActivity(intent);
				}
			});
			holder.tv_shop_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转地图
					Intent intent = new Intent(context,MapActivity.class);
					intent.putExtra("bean",list.get(position));
					context.startActivity(intent);
				}
			});
		} else {
			// A reused row drops the listeners it had for another shop.
			holder.tv_address.setOnClickListener(null);
			holder.tv_shop_name.setOnClickListener(null);
		}


		// Item listeners are attached only if they were registered before this bind. The click
		// reports getLayoutPosition read at tap time rather than the captured position, so it
		// stays correct after items move.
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
					// Returning true consumes the long press, so no normal click follows it.
					return true;
				}
			});
		}
		oldPosition = position;
	}

	/**
	 * Looks up the row's views once, when the holder is created, so each bind reuses them.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_shop_name;
		ImageView iv_img;
		TextView tv_distance;
		TextView tv_address;
		TextView tv_phone;



		public MyViewHolder(View view) {
			super(view);

			tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
			iv_img = (ImageView) view.findViewById(R.id.iv_img);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public ShopInfoDetailBean getItem(int position) {
		// Lets the owner fetch the bean for a position reported by the item listeners.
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

	/**
	 * Builds the toast from a TextView with the toast_bg background and white padded text, centred
	 * on screen and shown for LENGTH_SHORT.
	 */
	public void showToast(String tip) {
		if (toast != null) {
			toast.cancel();
		}
		//自定义一个toast视图
		TextView mToastTextView = new TextView(context);
		mToastTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mToastTextView.setBackgroundResource(R.drawable.toast_bg);
		mToastTextView.setTextColor(Color.WHITE);
		mToastTextView.setPadding(25, 15, 25, 15);
		mToastTextView.setText(tip);
		toast = new Toast(context);
		toast.setView(mToastTextView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();

	}

}
