package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for Vitamio's video view (no decoder or renderer here). It keeps the address it is
 * given and the play state; once an address is set it reports the player prepared, then the end
 * of buffering, as a stream that has loaded, so the caller's listeners decide when it plays.
 */
public class VideoView extends View {

	private final MediaPlayer player = new MediaPlayer();
	private Uri uri;
	private boolean playing;
	private MediaController controller;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer.OnPreparedListener preparedListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		post(new Runnable() {
			@Override
			public void run() {
				if (preparedListener != null) {
					preparedListener.onPrepared(player);
				}
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdate(player, 100);
				}
				if (infoListener != null) {
					infoListener.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			}
		});
	}

	public Uri getVideoURI() {
		return uri;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		infoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		requestLayout();
	}

	public boolean isPlaying() {
		return playing;
	}

	public void start() {
		playing = uri != null;
	}

	public void pause() {
		playing = false;
	}
}
