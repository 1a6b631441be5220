// Stand-in for uuzuche lib_zxing (not served): the scan screen's settings and its callback.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

public class CodeUtils {
	public static final String LAYOUT_ID = "layout_id";
	private static boolean lightOn;

	public interface AnalyzeCallback {
		void onAnalyzeSuccess(Bitmap mBitmap, String result);

		void onAnalyzeFailed();
	}

	public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
		Bundle bundle = new Bundle();
		bundle.putInt(LAYOUT_ID, layoutId);
		captureFragment.setArguments(bundle);
	}

	/** The flashlight; there is none here, so only its state is kept. */
	public static void isLightEnable(boolean isEnable) {
		lightOn = isEnable;
	}

	public static boolean isLightOn() {
		return lightOn;
	}
}
