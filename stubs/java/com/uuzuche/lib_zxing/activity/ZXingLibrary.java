// Stand-in for uuzuche lib_zxing (not served): nothing to set up without a camera.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
	public static void initDisplayOpinion(Context context) {
	}
}
