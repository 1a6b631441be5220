package com.garmetor.huikebao.homepage;

import java.util.List;

/**
 * A list adapter that is handed its rows in batches and tells a listener which row, with its
 * data, was tapped.
 */
public interface BaseRecyclerAdapter<T> {
	interface OnItemClickListener<T> {
		void onItemClick(int position, T data);
	}

	void addDatas(List<T> datas);

	void setOnItemClickListener(OnItemClickListener<T> listener);
}
