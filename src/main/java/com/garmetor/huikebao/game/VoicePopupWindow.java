/*
 * A full-screen popup holding the record button and a wave view. It connects VoiceImageView's
 * press and release to the AudioRecoderUtils singleton and reports results through
 * AudioRecordFinishListener. On a press, a start result of 0 starts the wave animation; any other
 * value dismisses the popup and passes the code to failureRecord. While recording, status updates
 * set the elapsed-time text. When the recorder reports a stop, the wave stops, the popup closes,
 * and recordFinish gets the file path.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.AudioRecoderUtils;
import com.garmetor.huikebao.utils.TimeUtils;

public class VoicePopupWindow extends PopupWindow
{
	public AudioRecoderUtils audioRecoderUtils;
	Context mContext;
	private LayoutInflater mInflater;
	private View mContentView;
	private LineWaveVoiceView lineWaveVoiceView;

	public VoicePopupWindow(Context context)
	{
		super(context);
		audioRecoderUtils = AudioRecoderUtils.getInstance();
		// These callbacks use lineWaveVoiceView, which is assigned further down the constructor.
		// They only fire once recording has started from the button, by which point the field is
		// set.
		audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener()
		{

			//录音中....db为声音分贝，time为录音时长
			public void onUpdate(double db, long time)
			{
				lineWaveVoiceView.setText(TimeUtils.long2String(time));
			}

			//录音结束，filePath为保存路径
			public void onStop(String filePath)
			{
				Log.i("filePath", filePath);
				lineWaveVoiceView.stopRecord();
				// The popup is dismissed before the listener gets the path.
				dismiss();
				if (listener != null)
				{
					listener.recordFinish(filePath);
				}
			}
		});
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = mInflater.inflate(R.layout.layout_voice_popup, null);
		setContentView(mContentView);

		ImageView img = (ImageView) mContentView.findViewById(R.id.voice_bg);
		img.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				// Stops the recorder as well, so closing the popup from the background does not
				// leave recording running.
				audioRecoderUtils.stopRecord();
			}
		});

		((LinearLayout) mContentView.findViewById(R.id.ll_container))
				.setOnClickListener(new View.OnClickListener()
				{

					// An empty click listener makes the container consume its taps, so they are
					// not passed to whatever lies beneath it.
					@Override
					public void onClick(View v)
					{

					}
				});

		lineWaveVoiceView = (LineWaveVoiceView) mContentView
				.findViewById(R.id.horvoiceview);

		VoiceImageView audioRecorderButton = (VoiceImageView) mContentView
				.findViewById(R.id.audio_record);
		audioRecorderButton.setListener(new VoiceImageView.AudioRecordListener()
		{

			@Override
			public void startRecord()
			{
				// A return value of 0 is the success case; any other value is forwarded unchanged
				// as the failure code.
				int r = audioRecoderUtils.startRecord();
				if (r == 0)
				{
					lineWaveVoiceView.startRecord();
				} else
				{
					dismiss();
					listener.failureRecord(r);
				}
			}

			@Override
			public void stopRecord()
			{
				// The button calls this 300 ms after the finger lifts.
				audioRecoderUtils.stopRecord();
			}
		});

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// Touches reported as outside the window are consumed here, and all others pass through to
		// the content.
		setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					return true;
				else
					return false;
			}
		});
		initView();
		initListener();
	}

	private void initListener()
	{

	}

	private void initView()
	{

	}

	private AudioRecordFinishListener listener;

	public void setListener(AudioRecordFinishListener listener)
	{
		this.listener = listener;
	}

	public interface AudioRecordFinishListener
	{
		void recordFinish(String filePath);

		void failureRecord(int r);
	}
}
