/*
 * Keeps a zoom matrix and a current scale; each touch goes to a pinch detector and a double-tap
 * detector, and both end in zoomTo, which clamps the scale and applies it. At scale 1 the view
 * returns to its ordinary scale type so the layout's fit applies again; above 1 it switches to
 * MATRIX, starting from the matrix the fit produced.
 */
package com.garmetor.huikebao.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms: pinch to scale between 1x and 3x, double tap to go to 2x and back,
 * the double tap's zoom animated frame by frame through SDK16.
 */
public class PhotoView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;
	private final Matrix zoom = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	/**
	 * The last scale type other than MATRIX, which zooming back out to 1 restores.
	 */
	private ScaleType baseScaleType = ScaleType.FIT_CENTER;
	private float scale = MIN_SCALE;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is relative to the previous event, so multiplying by the current
				// scale gives the new absolute scale, e.g. 1.5 × 1.2 = 1.8.
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2 a double tap zooms to 2, otherwise back to 1; e.g. from 2.5 it goes to
				// 1.
				animateZoom(scale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// MATRIX is used while zoomed, so it must not overwrite the remembered type; zoomTo calls
		// super to switch without touching it.
		if (scaleType != ScaleType.MATRIX) {
			baseScaleType = scaleType;
		}
		super.setScaleType(scaleType);
	}

	public float getScale() {
		return scale;
	}

	private void zoomTo(float target, float focusX, float focusY) {
		// Clamps to the range 1 to 3; a pinch asking for 3.6 stops at 3.
		float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, target));
		// At 1 the matrix is reset rather than scaled, so the image returns exactly to its fitted
		// layout with no leftover drift from many small steps.
		if (next == MIN_SCALE) {
			scale = MIN_SCALE;
			zoom.reset();
			setScaleType(baseScaleType);
			return;
		}
		// First step above 1: seed the matrix from the fitted one so zooming starts from what is
		// on screen, not from identity.
		if (getScaleType() != ScaleType.MATRIX) {
			zoom.set(getImageMatrix());
			super.setScaleType(ScaleType.MATRIX);
		}
		// Scales by the ratio to the current scale around the focus, keeping that point fixed;
		// e.g. 2 to 2.4 posts 1.2.
		zoom.postScale(next / scale, next / scale, focusX, focusY);
		scale = next;
		setImageMatrix(zoom);
	}

	private void animateZoom(final float target, final float focusX, final float focusY) {
		final float start = scale;
		final long begin = System.currentTimeMillis();
		SDK16.postOnAnimation(this, new Runnable() {
			@Override
			public void run() {
				// Progress runs linearly from 0 to 1 over 200 ms.
				float t = Math.min(1f, (System.currentTimeMillis() - begin) / 200f);
				// Interpolates from the starting scale; e.g. 1 towards 2 at 100 ms gives 1.5.
				zoomTo(start + (target - start) * t, focusX, focusY);
				// Reposts itself each frame until progress reaches 1.
				if (t < 1f) {
					SDK16.postOnAnimation(PhotoView.this, this);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event, so the detectors keep receiving the rest of the gesture.
		return true;
	}
}
