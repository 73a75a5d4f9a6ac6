/*
 * Plays one post's audio at a time. playUrl posts to the main thread, stops any current player and
 * prepares a new MediaPlayer asynchronously; once prepared, a runnable refreshes the SeekBar, the
 * time text and the list every 500 ms. Completion, errors and setup failures all go through pause,
 * which stops that runnable and releases the player, and then report to the list through
 * ListRefresh.
 */
package com.velmelio.parent.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velmelio.parent.base.ListRefresh;

/**
 * 帖子语音播放：MediaPlayer播放，进度写到SeekBar和时长上，播放完通知列表隐藏进度条
 * 
 */
public class AudioPlayer {
	private MediaPlayer mediaPlayer;
	// 所有MediaPlayer操作和界面更新都在主线程
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable progress;

	/**
	 * 播放语音（可在子线程调用），会先停掉正在播放的
	 */
	public void playUrl(final String audio, final int position,
			final ListRefresh listRefresh, final SeekBar seekBar,
			final TextView durationView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				pause();
				final MediaPlayer mp = new MediaPlayer();
				mediaPlayer = mp;
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						mp.start();
						seekBar.setMax(mp.getDuration());
						progress = new Runnable() {
							@Override
							public void run() {
								int current = mp.getCurrentPosition();
								int duration = mp.getDuration();
								seekBar.setProgress(current);
								// Times show as mm:ss; e.g. 75000 ms becomes 01:15.
								durationView.setText(format(current) + "/" + format(duration));
								listRefresh.updateSeekBar(current, duration);
								handler.postDelayed(this, 500);
							}
						};
						handler.post(progress);
					}
				});
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						pause();
						listRefresh.goneSeekBarBg(position);
					}
				});
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer player, int what, int extra) {
						pause();
						listRefresh.stopAudio(position);
						// Returning true marks the error as handled, so MediaPlayer does not also
						// call the completion listener.
						return true;
					}
				});
				try {
					// Paths without an http prefix are treated as relative to the server root.
					mp.setDataSource(audio.startsWith("http") ? audio
							: "http://203.0.113.10:92/" + audio);
					mp.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					pause();
					listRefresh.stopAudio(position);
				}
			}
		});
	}

	/**
	 * 停止播放
	 */
	public void pause() {
		// Runs before release so the progress runnable never reads a released player.
		handler.removeCallbacks(progress);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private static String format(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
