/*
 * One shared instance owns at most one MediaPlayer and the listener of the clip it plays.
 * playAudio stops any current clip, then prepares the new one asynchronously; once prepared it
 * starts and calls onStart, on completion it releases the player and calls onComplete, and
 * stopAudio releases it and calls onStop on the listener that was playing.
 */
package com.garmetor.huikebao.utils;

import android.media.MediaPlayer;

/**
 * Plays one voice message at a time from its address; starting another stops the one playing.
 */
public class AudioPlayUtils {
	public interface OnPlayingListener {
		void onStart();

		void onStop();

		void onComplete();
	}

	private static final AudioPlayUtils instance = new AudioPlayUtils();
	private MediaPlayer player;
	private OnPlayingListener listener;

	public static AudioPlayUtils getInstance() {
		return instance;
	}

	public void playAudio(String url, final OnPlayingListener playingListener) {
		stopAudio();
		listener = playingListener;
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					playingListener.onStart();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases before notifying, so the listener can start another clip straight
					// away.
					release();
					playingListener.onComplete();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// On a bad address the new listener gets onStop, since it was already stored.
			stopAudio();
		}
	}

	public void stopAudio() {
		if (player != null) {
			// Saved first because release() clears the field, so onStop reaches the clip that was
			// stopped.
			OnPlayingListener stopped = listener;
			release();
			if (stopped != null) {
				stopped.onStop();
			}
		}
	}

	private void release() {
		player.release();
		player = null;
		listener = null;
	}
}
