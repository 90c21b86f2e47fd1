/*
 * Plays the video file named by the "path" intent extra in a looping MediaPlayer drawn into a
 * square TextureView as wide as the screen. The player is prepared once the texture's surface
 * exists but is not started. A tap on the play icon starts playback and hides the icon, and a tap
 * on the video pauses it and shows the icon again. Back, the back button and onStop all act on the
 * one MediaPlayer created in onCreate.
 */
package me.belrinia.android.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.belrinia.android.R;

/**
 * Video preview
 * 
 */

public class FFmpegPreviewActivity extends Activity implements
		MediaPlayer.OnCompletionListener, TextureView.SurfaceTextureListener,
		View.OnClickListener {
	private Button backButton;
	private TextureView textureView;
	private MediaPlayer mediaPlayer;
	private String path;
	private ImageView playIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ffmpeg_preview);
		backButton = (Button) findViewById(R.id.previewBackButton);
		backButton.setOnClickListener(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		textureView = (TextureView) findViewById(R.id.textureView);
		RelativeLayout textureViewGroup = (RelativeLayout) findViewById(R.id.textureViewGroup);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureViewGroup.getLayoutParams();
		// Width and height both take the screen width, making the video area square, for example
		// 1080x1080 on a screen 1080 pixels wide.
		lp.width = metrics.widthPixels;
		lp.height = metrics.widthPixels;
		textureViewGroup.setLayoutParams(lp);
		textureView.setSurfaceTextureListener(this);
		textureView.setOnClickListener(this);

		// path is read here, before the texture becomes available, which is when preparePlayer
		// uses it.
		path = getIntent().getStringExtra("path");

		playIcon = (ImageView) findViewById(R.id.playButton);
		playIcon.setOnClickListener(this);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public void onBackPressed() {
		stopAndExit();
	}

	private void stopAndExit() {
		mediaPlayer.stop();
		finish();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width,
			int height) {
		// The Surface wraps the texture, so the player draws into the TextureView.
		preparePlayer(new Surface(texture));
	}

	private void preparePlayer(Surface surface) {
		try {
			// reset returns the player to its idle state, so the data source can be set again if
			// the texture becomes available a second time.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setLooping(true);
			// prepare blocks the calling thread until the source is ready; any exception in these
			// steps is swallowed, leaving the player without a prepared source.
			mediaPlayer.prepare();
			// Playback does not start here; it starts when the play icon is tapped.
			mediaPlayer.seekTo(0);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.previewBackButton:
			stopAndExit();
			break;
		case R.id.textureView:
			// A tap on the video only pauses; resuming is left to the play icon.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playIcon.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.playButton:
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			// The icon is hidden even if the player was already playing.
			playIcon.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Showing the icon lets playback be restarted from it.
		playIcon.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		// Playback is paused when the activity leaves the screen; the play icon resumes it on return.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playIcon.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}
}
