/*
 * A press-and-hold record button drawn from bitmaps. A press swaps in the highlighted image and
 * calls startRecord on the listener. A release waits 300 ms, then restores the normal image and
 * calls stopRecord. All drawing goes into an off-screen bitmap sized in onMeasure, and onDraw only
 * copies that bitmap. The listener must be set before the first touch, because both paths call it
 * without a check.
 */
package com.garmetor.huikebao.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garmetor.huikebao.R;

/**
 * 录音按钮
 */
@SuppressLint("ClickableViewAccessibility")
public class VoiceImageView extends View
{
	private android.graphics.Paint mPaint;
	private android.graphics.Bitmap mOutterBitmap;
	private android.graphics.Bitmap mBitmap;
	/**
	 * Canvas over mBitmap; drawOutterBitmap paints through it, never directly on screen.
	 */
	private Canvas mCanvas;
	/**
	 * 抬起后等待停止录音期间为true
	 */
	private boolean mIsRecording = false;
	private AudioRecordListener listener;

	public VoiceImageView(Context context)
	{
		this(context, null);
	}

	public VoiceImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public VoiceImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The buffer is recreated on each measure pass so it always matches the measured size. A
		// measured width or height of 0 would make createBitmap throw.
		mBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPaint = new Paint();
		mOutterBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.fb_voicen);
		drawOutterBitmap();
	}

	/**
	 * 设置底部的背景图片
	 */
	private void drawOutterBitmap()
	{
		// The buffer is erased first so transparent areas of the new image do not show the
		// previous one.
		clear(mCanvas);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// A null source rect draws the whole image, scaled to fill the view bounds.
		mCanvas.drawBitmap(mOutterBitmap, null,
				new RectF(0, 0, w, h), null);
	}

	private void clear(Canvas canvas)
	{
		Paint paint = new Paint();
		// CLEAR mode sets every pixel of the buffer to transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// Schedules onDraw, which copies the updated buffer to the screen.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (!mIsRecording)
			{
				Log.e("record", " ======= ACTION_DOWN");
				mOutterBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.fb_voiceh);
				drawOutterBitmap();
				listener.startRecord();
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (!mIsRecording)
			{
				// The stop is posted 300 ms later, and mIsRecording is set just after posting.
				// During that delay, further presses and releases are ignored until the runnable
				// resets the flag.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						mIsRecording = false;
						Log.e("record", " ======= ACTION_UP");
						setClickable(false);
						mOutterBitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.fb_voicen);
						drawOutterBitmap();
						listener.stopRecord();
					}

				}, 300L);
				mIsRecording = true;
			}
		}
		// Returning true for every action keeps this view receiving the rest of the gesture,
		// including the release.
		return true;
	}

	/**
	 * 自定义录音按钮的监听
	 */
	public interface AudioRecordListener
	{
		// 打开录音功能
		void startRecord();

		// 关闭录音功能
		void stopRecord();
	}

	public void setListener(AudioRecordListener listener)
	{
		this.listener = listener;
	}
}
