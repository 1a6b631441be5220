package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs a picture for use as a background: shrunk to an eighth and stretched back with filtering.
 */
public class BlurTransformation implements Transformation {
	private static final int SCALE = 8;

	public BlurTransformation(Context context) {
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int w = Math.max(1, source.getWidth() / SCALE);
		int h = Math.max(1, source.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
		if (small != blurred) {
			small.recycle();
		}
		source.recycle();
		return blurred;
	}

	@Override
	public String key() {
		return "blur";
	}
}
