/*
 * Draws the text in orange at the centre. While recording, onDraw also draws eight vertical bars
 * on each side with |sin|-shaped heights. Each draw advances phase and schedules another redraw
 * 100 ms later, so the bars move until stopRecord, which also clears the text. The view asks for a
 * height of three times the text size.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * While recording, wave lines move on both sides of the recording time.
 */
public class LineWaveVoiceView extends View {
	private static final int LINES = 8;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	private boolean recording;
	private int phase;

	public LineWaveVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(255, 138, 0));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void startRecord() {
		recording = true;
		invalidate();
	}

	public void stopRecord() {
		recording = false;
		text = "";
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (paint.getTextSize() * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawText(text, cx, cy + paint.getTextSize() / 3, paint);
		if (!recording) {
			return;
		}
		float gap = paint.getStrokeWidth() * 3;
		// The bars start one gap beyond half the text width, so a longer time string pushes them
		// outward.
		float textHalf = paint.measureText(text) / 2 + gap;
		for (int i = 0; i < LINES; i++) {
			// A bar's half height is at most 80% of half the view height. With phase 0, bar 0 is
			// flat and bar 2 reaches about 0.985 of that, since sin(1.4) ≈ 0.985.
			float h = (float) (cy * 0.8 * Math.abs(Math.sin((i + phase) * 0.7)));
			float dx = textHalf + i * gap;
			canvas.drawLine(cx - dx, cy - h, cx - dx, cy + h, paint);
			canvas.drawLine(cx + dx, cy - h, cx + dx, cy + h, paint);
		}
		phase++;
		postInvalidateDelayed(100);
	}
}
