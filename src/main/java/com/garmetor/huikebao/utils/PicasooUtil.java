/*
 * Every public loader goes through load, which shows the fallback resource directly for a missing
 * address. Otherwise load hands the address to Picasso with that resource as placeholder and error
 * image, optionally transformed. getBackground fills the home page fragment's background list:
 * init calls append the default picture, and later calls download into a Target and replace the
 * entry at index. Each Target stays in the static set from the request until it succeeds or fails.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads pictures from the server through Picasso, showing the given resource while loading, on
 * error and when there is no address.
 */
public class PicasooUtil {
	/** Picasso keeps targets weakly, so the pending ones are held here. */
	private static final Set<Target> targets = new HashSet<>();

	public static void setpicBackground(Context context, String url, int res, ImageView view) {
		load(context, url, res, view, null);
	}

	public static void setpicBackground3(Context context, String url, int res, ImageView view) {
		load(context, url, res, view, null);
	}

	public static void setpicBackground5(Context context, String url, int res, ImageView view) {
		load(context, url, res, view, null);
	}

	public static void mallSetpicBackground(Context context, String url, int res, ImageView view) {
		load(context, url, res, view, null);
	}

	public static void setpicBackgroundForMessageRecord(Context context, String url, int res, ImageView view) {
		load(context, url, res, view, null);
	}

	public static void setPicBackgroundForCircular(Context context, String url, int res, ImageView view) {
		// Crops to a circle on a square of the shorter side: 300x200 becomes 200x200 with a circle
		// of radius 100. The shader is not shifted, so it paints the source's top-left part.
		load(context, url, res, view, new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int size = Math.min(source.getWidth(), source.getHeight());
				Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
				// Picasso expects the source to be recycled when a transformation returns a new
				// bitmap.
				source.recycle();
				return out;
			}

			@Override
			public String key() {
				// Part of Picasso's cache key, so the circular and plain results for one address
				// are cached apart.
				return "circle";
			}
		});
	}

	private static void load(Context context, String url, int res, ImageView view, Transformation transformation) {
		// A null, empty or "null" address skips Picasso and shows res.
		if (!JudgeValueUtil.isTrue(url)) {
			view.setImageResource(res);
			return;
		}
		com.squareup.picasso.RequestCreator request = Picasso.with(context).load(url).placeholder(res).error(res);
		if (transformation != null) {
			request.transform(transformation);
		}
		request.into(view);
	}

	/**
	 * The home page's carousel backgrounds: init adds the default picture at the next place; a
	 * later call puts the loaded picture of url at place index.
	 */
	public static void getBackground(boolean init, final HomePage1Frag frag, final int index, final Context context, String url) {
		if (init) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.default_bg);
			frag.addDefaultDrawable(drawable);
			frag.addBackgrande(drawable);
			return;
		}
		if (!JudgeValueUtil.isTrue(url)) {
			return;
		}
		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				targets.remove(this);
				// The picture is dropped if the list has no entry at index, for example when fewer
				// init calls ran.
				if (index < frag.getBackgrandeSize()) {
					frag.setBackgrande(index, new BitmapDrawable(context.getResources(), bitmap));
				}
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// A failure also removes the target and leaves the default picture in place.
				targets.remove(this);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		targets.add(target);
		Picasso.with(context).load(url).into(target);
	}
}
