/*
 * Feeds a list with one row per category and reuses recycled rows. The row at index checkID is
 * painted white with orange text, and every other row light grey with dark grey text. setCheckID
 * only stores the index, so the caller must call notifyDataSetChanged for the colours to move.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity;

import java.util.List;

/**
 * The category column of a takeout shop's menu; the checked category is marked.
 */
public class GoodsCategoryListAdapter extends BaseAdapter {
	private final List<GoodscatrgoryEntity> list;
	private final Context context;
	/**
	 * Row position of the highlighted category. It starts at 0, so the first row is marked until
	 * another index is set.
	 */
	private int checkID;

	public GoodsCategoryListAdapter(List<GoodscatrgoryEntity> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setCheckID(int checkID) {
		this.checkID = checkID;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodscatrgoryEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_category_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(list.get(position).getName());
		// Both colours are set on every bind, because a recycled row may come from the checked
		// position.
		convertView.setBackgroundColor(position == checkID ? Color.WHITE : Color.rgb(242, 242, 242));
		name.setTextColor(position == checkID ? Color.rgb(255, 138, 0) : Color.rgb(51, 51, 51));
		return convertView;
	}
}
