/*
 * Plays a video file looping on this surface, and lets a MediaController drive it through the
 * MediaPlayerControl methods. setVideoPath stores the path and calls openVideo, which builds a new
 * player and prepares it asynchronously; onPrepared then starts it. Three flags are shared by all
 * the calls: prepared guards every player call, playRequested remembers whether the user wants
 * playback, and surfaceDestroyed holds playback back while the surface is gone. Calling start
 * before preparation only records the wish, and onPrepared or resumePlayback acts on it later.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import unnamed.VideoSurfaceCallback;

/**
 * A SurfaceView that plays one file with the platform MediaPlayer. The video opens once both the
 * path and the surface exist; a recreated surface resumes the same player.
 */
public class CustomerVideoView extends SurfaceView implements MediaController.MediaPlayerControl,
		MediaPlayer.OnPreparedListener {
	private static final String TAG = CustomerVideoView.class.getSimpleName();

	/**
	 * This class only reads the holder, and openVideo does nothing until it has been set.
	 */
	public SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private MediaController mediaController;
	private String videoPath;
	/**
	 * True only from onPrepared until the next stopPlayback, so a true value means mediaPlayer is
	 * set and ready for calls.
	 */
	private boolean prepared;
	/**
	 * Set by start and cleared by pause, so a request made before preparation or during surface
	 * loss is kept until playback can begin.
	 */
	private boolean playRequested;
	/**
	 * While this is true, neither start nor onPrepared starts the player.
	 */
	private boolean surfaceDestroyed;

	public CustomerVideoView(Context context) {
		this(context, null);
	}

	public CustomerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The surface callback gets this view so that it can reach the static helpers below.
		getHolder().addCallback(new VideoSurfaceCallback(this));
		mediaController = new MediaController(context);
		mediaController.setMediaPlayer(this);
	}

	public static MediaPlayer getMediaPlayer(CustomerVideoView view) {
		return view.mediaPlayer;
	}

	public static MediaController getMediaController(CustomerVideoView view) {
		return view.mediaController;
	}

	public static void setSurfaceDestroyed(CustomerVideoView view, boolean destroyed) {
		view.surfaceDestroyed = destroyed;
		// isPlaying checks prepared first, so a null or unprepared player is never touched here.
		if (destroyed && view.isPlaying()) {
			view.mediaPlayer.pause();
		}
	}

	public static void openVideo(CustomerVideoView view) {
		// With either one missing this does nothing, and the next setVideoPath call tries again.
		if (view.videoPath == null || view.surfaceHolder == null) {
			return;
		}
		// Releases any earlier player, so the view never holds two at once.
		view.stopPlayback();
		view.mediaPlayer = new MediaPlayer();
		view.mediaPlayer.setOnPreparedListener(view);
		view.mediaPlayer.setLooping(true);
		try {
			view.mediaPlayer.setDataSource(view.videoPath);
			view.mediaPlayer.setDisplay(view.surfaceHolder);
			// prepareAsync returns at once, and playback continues in onPrepared.
			view.mediaPlayer.prepareAsync();
			view.surfaceDestroyed = false;
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + view.videoPath, e);
			// Releases the half-built player, which leaves mediaPlayer null and prepared false.
			view.stopPlayback();
		}
	}

	public void setVideoPath(String path) {
		videoPath = path;
		openVideo(this);
	}

	public void resumePlayback() {
		surfaceDestroyed = false;
		// Playback restarts only if it had been requested before the surface was lost.
		if (playRequested) {
			start();
		}
	}

	public void stopPlayback() {
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mediaController.setAnchorView(this);
		if (playRequested && !surfaceDestroyed) {
			mp.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The controller appears on finger lift once the player is ready. Returning true claims
		// every event, so the view receives the rest of each gesture.
		if (prepared && ev.getAction() == MotionEvent.ACTION_UP) {
			mediaController.show();
		}
		return true;
	}

	@Override
	public void start() {
		playRequested = true;
		if (prepared && !surfaceDestroyed) {
			mediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		playRequested = false;
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		// Reports -1 until the player is prepared.
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (prepared) {
			mediaPlayer.seekTo(pos);
		}
	}

	@Override
	public int getBufferPercentage() {
		// Always reports the whole stream as buffered.
		return 100;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		// Returns 0 when there is no player.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}
}
