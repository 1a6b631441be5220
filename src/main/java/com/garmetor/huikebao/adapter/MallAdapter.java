/*
 * Lists mall goods, one row per MallInfoDetailBean, showing name, price, picture and a sold-out
 * marker. setAdapterDate swaps in a new list and refreshes the view. getView reuses rows through
 * the ViewHolder tag and decides the marker's visibility from end time and remaining count. It
 * then builds the price text from the money and points values.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class MallAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MallInfoDetailBean> list;
	private Context context;

	public MallAdapter(Context context, ArrayList<MallInfoDetailBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	/**
	 * Keeps the given list reference; notifyDataSetChanged makes the view call getView again for
	 * visible rows.
	 */
	public void setAdapterDate(ArrayList<MallInfoDetailBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MallInfoDetailBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.mall_item, parent, false);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_no_goods = (ImageView) convertView.findViewById(R.id.iv_no_goods);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MallInfoDetailBean bean = list.get(position);
		/**
		 * 没有商品的操作*/
		if (JudgeValueUtil.isTrue(bean.getEnd_time())) {
			if (TimeUtil.isTrueDate(bean.getEnd_time())) {
				holder.iv_no_goods.setVisibility(View.GONE);
			} else {
				holder.iv_no_goods.setVisibility(View.VISIBLE);
			}
		} else {
			holder.iv_no_goods.setVisibility(View.VISIBLE);
		}
		// A passed end date keeps the sold-out marker. Otherwise a remaining count above zero
		// hides it and zero or less shows it. A missing count hides it. The count must parse as
		// an integer.
		if (JudgeValueUtil.isTrue(bean.getEnd_time()) && !TimeUtil.isTrueDate(bean.getEnd_time())) {
			holder.iv_no_goods.setVisibility(View.VISIBLE);
		} else if (JudgeValueUtil.isTrue(bean.getSurplus_num())) { // 根据剩余商品个数和截至时间判断是否有商品
			if (Integer.parseInt(bean.getSurplus_num()) > 0) {
				holder.iv_no_goods.setVisibility(View.GONE);
			} else {
				holder.iv_no_goods.setVisibility(View.VISIBLE);
			}
		}
		else{
			holder.iv_no_goods.setVisibility(View.GONE);
		}
		if (JudgeValueUtil.isTrue(bean.getGoods_name())) {
			holder.tv_name.setText(bean.getGoods_name());
		} else {
			holder.tv_name.setText("");
		}
		/***
		 * 判断价格*/
		if(JudgeValueUtil.isTrue(bean.getNeed_money())){ //money有
			String money = "";
			if(Double.parseDouble(bean.getNeed_money())>0){
				money += bean.getNeed_money() + "元";
			}
			if(JudgeValueUtil.isTrue(bean.getNeed_score())){ //integral有
				if(JudgeValueUtil.isTrue(money)){
					money +="+";
				}
				money +=bean.getNeed_score() + "积分";
				holder.tv_price.setText(money);
			}
			else{//integral 没有
				money +="0积分";
				holder.tv_price.setText(money);
			}
		}
		else{//money 没有
			if(JudgeValueUtil.isTrue(bean.getNeed_score())){ //integral有
				
				holder.tv_price.setText(bean.getNeed_score() + "积分");
			}
			else{//integral 也没有
				holder.tv_price.setText( "0积分");
			}
		}
		/**
		 * 判断图片是否为空*/
		if (JudgeValueUtil.isTrue(bean.getGoods_img())) {
			PicasooUtil.mallSetpicBackground(context, bean.getGoods_img(),
					R.drawable.default_bg, holder.iv_pic);
		} else {
			holder.iv_pic.setBackgroundResource(R.drawable.default_bg);
		}
		// The strike-through flag is set on every bind, so reused rows keep the crossed-out style.
		holder.tv_old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);//设置中间划线
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_pic;
		ImageView iv_no_goods;
		TextView tv_name;
		TextView tv_price;
		TextView tv_old_price;
	}
}
