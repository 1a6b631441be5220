/*
 * One shared instance holds one recorder, its file path, start time and a listener. startRecord
 * creates a time-named AMR file under the external storage directory, starts the recorder and
 * posts a main-thread runnable that reports level and elapsed time every 100 ms while a recorder
 * exists. stopRecord stops and releases it, stores the length, removes the runnable and hands the
 * file path to the listener.
 */
package com.garmetor.huikebao.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Records a voice message from the microphone into an AMR file, reporting the level and the time
 * every 100 ms and the file when it stops.
 */
public class AudioRecoderUtils {
	public interface OnAudioStatusUpdateListener {
		void onUpdate(double db, long time);

		void onStop(String filePath);
	}

	private static final AudioRecoderUtils instance = new AudioRecoderUtils();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder;
	private String filePath;
	private long startTime;
	private long length;
	private OnAudioStatusUpdateListener listener;
	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			if (recorder != null) {
				int amplitude = recorder.getMaxAmplitude();
				// Converts peak amplitude to decibels relative to 1; e.g. 1000 gives 60, and 0 or
				// 1 gives 0, which also avoids taking the log of 0.
				double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
				if (listener != null) {
					listener.onUpdate(db, SystemClock.uptimeMillis() - startTime);
				}
				// Reschedules only while recording, so clearing the recorder ends the loop.
				handler.postDelayed(this, 100);
			}
		}
	};

	public static AudioRecoderUtils getInstance() {
		return instance;
	}

	/** The milliseconds the last recording ran. */
	public long getLength() {
		return length;
	}

	public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
		this.listener = listener;
	}

	/** 0 when recording started, -1 when the microphone could not be had. */
	public int startRecord() {
		File dir = new File(Environment.getExternalStorageDirectory(), "huikebao/record");
		dir.mkdirs();
		filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared so stopRecord treats the failed start as nothing to stop.
			recorder = null;
			return -1;
		}
		// The clock starts only after start() succeeds, so reported times and the length leave out
		// setup.
		startTime = SystemClock.uptimeMillis();
		handler.post(update);
		return 0;
	}

	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// stop() can throw, for instance when called right after starting; the exception is
			// caught so the recorder is still released.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		// Uptime milliseconds since start; e.g. started at 5000 and stopped at 8200 gives 3200.
		length = SystemClock.uptimeMillis() - startTime;
		// Removed before notifying, so no level update arrives after onStop.
		handler.removeCallbacks(update);
		if (listener != null) {
			listener.onStop(filePath);
		}
	}
}
