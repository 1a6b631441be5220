/*
 * Draws a red disc with 16 lights evenly spaced round its edge, with even and odd lights in
 * opposite colours. The blink runnable flips which set is yellow, redraws and reposts itself every
 * delayTime ms. startLuckLight starts the loop once, guarded by lighting, and detaching from the
 * window stops it so it does not outlive the view.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring round the prize wheel: a red band with lights that take turns to shine, switching
 * every delay ms (fast while the wheel turns, slow at rest).
 */
public class LuckPanLayout extends View {
	private static final int LIGHTS = 16;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int delayTime = 500;
	private boolean flip;
	private boolean lighting;
	private final Runnable blink = new Runnable() {
		@Override
		public void run() {
			flip = !flip;
			invalidate();
			postDelayed(this, delayTime);
		}
	};

	public LuckPanLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startLuckLight() {
		if (!lighting) {
			lighting = true;
			postDelayed(blink, delayTime);
		}
	}

	public void setDelayTime(int delayTime) {
		// Read at each repost, so a new delay applies from the next switch on.
		this.delayTime = delayTime;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(blink);
		lighting = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		paint.setColor(Color.rgb(229, 57, 53));
		canvas.drawCircle(cx, cy, radius, paint);
		float lightRadius = radius / 20;
		// Light centres sit two light radii inside the edge, so each light stays within the disc:
		// a radius of 200 gives lights of radius 10 on a ring of 180.
		float ring = radius - lightRadius * 2;
		for (int i = 0; i < LIGHTS; i++) {
			double angle = 2 * Math.PI * i / LIGHTS;
			paint.setColor((i % 2 == 0) == flip ? Color.YELLOW : Color.WHITE);
			canvas.drawCircle(cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)), lightRadius, paint);
		}
	}
}
