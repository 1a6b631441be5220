/*
 * Reuses NoCommentAdapter's rows and hides each row's tv_comment view after the parent has bound
 * it.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MyComment1InfoBean;

import java.util.ArrayList;

/**
 * Orders already commented on: the rows of NoCommentAdapter without the button to comment.
 */
public class HadCommentAdapter extends NoCommentAdapter {
	public HadCommentAdapter(Context context, ArrayList<MyComment1InfoBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Hidden after super.getView on every call, so the parent's own visibility for this view
		// never shows.
		view.findViewById(R.id.tv_comment).setVisibility(View.GONE);
		return view;
	}
}
