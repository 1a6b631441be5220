// Stand-in for uuzuche lib_zxing's camera screen (a device): it shows the given layout and
// "scans" the text of the setting -Dhuikebao.scan, or reports a failed scan when it is unset.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CaptureFragment extends Fragment {
	private CodeUtils.AnalyzeCallback analyzeCallback;

	public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
		this.analyzeCallback = analyzeCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		getView().post(new Runnable() {
			public void run() {
				String text = System.getProperty("huikebao.scan");
				if (analyzeCallback == null || !isResumed()) {
					return;
				}
				if (text == null || text.isEmpty()) {
					analyzeCallback.onAnalyzeFailed();
				} else {
					analyzeCallback.onAnalyzeSuccess(null, text);
				}
			}
		});
	}
}
