/*
 * Bridges GameAdapter to the typed BaseRecyclerAdapter contract for HomePageInfoFunctionListBean
 * rows: it keeps the same list it hands to GameAdapter, appends each batch to it, and turns
 * position-only clicks into position-plus-row callbacks.
 */
package com.garmetor.huikebao.homepage;

import android.content.Context;
import android.view.View;

import com.garmetor.huikebao.adapter.GameAdapter;
import com.garmetor.huikebao.model.HomePageInfoFunctionListBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's function grid: GameAdapter's rows, filled from the home page's data.
 */
public class MyAdapter extends GameAdapter implements BaseRecyclerAdapter<HomePageInfoFunctionListBean> {
	/**
	 * The list reference that was also passed to GameAdapter's constructor; every append and every
	 * click lookup goes through it.
	 */
	private final ArrayList<HomePageInfoFunctionListBean> datas;

	public MyAdapter(Context context) {
		this(context, new ArrayList<HomePageInfoFunctionListBean>());
	}

	private MyAdapter(Context context, ArrayList<HomePageInfoFunctionListBean> datas) {
		super(context, datas);
		this.datas = datas;
	}

	@Override
	public void addDatas(List<HomePageInfoFunctionListBean> list) {
		datas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener<HomePageInfoFunctionListBean> listener) {
		// Wraps the typed listener so that a click at position 2 reports datas.get(2); the
		// position must be within the list.
		setOnItemClickListener(new MyOnItemClickListener() {
			@Override
			public void OnItemClickListener(View v, int position) {
				listener.onItemClick(position, datas.get(position));
			}
		});
	}
}
