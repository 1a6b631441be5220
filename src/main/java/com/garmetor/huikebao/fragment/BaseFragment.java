/*
 * Base for fragments that inflate getLayoutResource() into view in onCreateView and keep the host
 * Activity from onAttach. The Activity is used for toasts and the network check. isConnected
 * already shows a toast when offline, so callers can simply return on false.
 */
package com.garmetor.huikebao.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garmetor.huikebao.utils.NetWorkUtil;

/**
 * A page of MainActivity: it inflates getLayoutResource() into view and keeps its activity.
 */
public abstract class BaseFragment extends Fragment {
	protected View view;
	protected Activity activity;

	protected abstract int getLayoutResource();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must be an Activity or this cast throws; activity stays null until the
		// fragment is attached.
		activity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(getLayoutResource(), container, false);
		return view;
	}

	public boolean isConnected() {
		if (NetWorkUtil.isConnectingToInternet(activity)) {
			return true;
		}
		showToast("当前网络连接已断开");
		return false;
	}

	public void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
