/*
 * The grey layer is an offscreen bitmap made in onSizeChanged and drawn over the text in onDraw.
 * Finger moves draw the path onto it with a CLEAR paint, which makes those pixels transparent.
 * When the finger lifts, clearedShare samples the layer, and a share above REVEAL_SHARE wipes the
 * layer completely. resetView refills the layer for a new card. Touches are ignored before the
 * first sizing and after completion.
 */
package com.garmetor.huikebao.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scratch card: the text lies under a grey layer that a finger rubs away. The first touch of a
 * card tells the listener star(); once more than half the layer is gone the rest is cleared and
 * the listener hears complete().
 */
public class XCGuaguakaView extends View {
	public interface OnCompleteListener {
		void star();

		void complete();
	}

	private static final float REVEAL_SHARE = 0.5f;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Recreated on every size change, which also resets the card.
	 */
	private Bitmap layer;
	private Canvas layerCanvas;
	private String mText = "";
	private boolean started;
	/**
	 * Once true, all touches are ignored until resetView.
	 */
	private boolean completed;
	private OnCompleteListener listener;
	private Activity activity;

	public XCGuaguakaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.rgb(229, 57, 53));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void setmText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	/** A new card: the whole layer back on, ready for the next scratch. */
	public void resetView() {
		started = false;
		completed = false;
		// The path is cleared too; otherwise the next move would erase the old strokes again on
		// the fresh layer.
		path.reset();
		if (layer != null) {
			layer.eraseColor(Color.LTGRAY);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			layerCanvas = new Canvas(layer);
			resetView();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (completed || layer == null) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!started) {
					started = true;
					if (listener != null) {
						listener.star();
					}
				}
				// Each touch opens a new sub-path in the same Path, so earlier strokes are drawn
				// again on every move; this has no visible effect because those pixels are already
				// clear.
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(event.getX(), event.getY());
				layerCanvas.drawPath(path, erasePaint);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Checked only when the finger lifts, so the reveal happens after a stroke rather
				// than during it.
				if (clearedShare() > REVEAL_SHARE) {
					completed = true;
					layer.eraseColor(Color.TRANSPARENT);
					invalidate();
					if (listener != null) {
						listener.complete();
					}
				}
				break;
		}
		return true;
	}

	/** The share of the layer rubbed away, counted on a grid of points. */
	float clearedShare() {
		int cleared = 0;
		int total = 0;
		// Samples every fourth pixel in both directions. A 400 by 200 layer gives 100 × 50 = 5000
		// points, and 2600 cleared points make 0.52, which is enough to reveal.
		for (int x = 0; x < layer.getWidth(); x += 4) {
			for (int y = 0; y < layer.getHeight(); y += 4) {
				total++;
				if (Color.alpha(layer.getPixel(x, y)) == 0) {
					cleared++;
				}
			}
		}
		// An empty layer gives 0 instead of dividing by zero.
		return total == 0 ? 0 : (float) cleared / total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
		if (layer != null) {
			canvas.drawBitmap(layer, 0, 0, null);
		}
	}
}
