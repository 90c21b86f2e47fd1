/*
 * Keeps a CustomerVideoView in step with the lifecycle of its drawing surface. On creation it
 * stores the holder and either attaches an existing media player and resumes playback, or opens
 * the video. On destruction it clears the holder, hides the media controller and marks the surface
 * destroyed.
 */
package unnamed;

import android.view.SurfaceHolder;

import me.belrinia.android.widget.CustomerVideoView;

public class VideoSurfaceCallback implements SurfaceHolder.Callback
{

	final CustomerVideoView videoView;
	public VideoSurfaceCallback(CustomerVideoView videoView) {
		this.videoView=videoView;
	}

	/**
	 * Size and format changes are ignored.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is stored first so both branches below use the new surface.
		videoView.surfaceHolder = holder;
		if(CustomerVideoView.getMediaPlayer(videoView)!=null) {
			CustomerVideoView.getMediaPlayer(videoView).setDisplay(videoView.surfaceHolder);
			videoView.resumePlayback();
		}
		else {
			CustomerVideoView.openVideo(videoView);
		}
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		videoView.surfaceHolder = null;
		// The media controller may be null, so it is hidden only when present.
		if(CustomerVideoView.getMediaController(videoView)!=null) {
			CustomerVideoView.getMediaController(videoView).hide();
		}
		CustomerVideoView.setSurfaceDestroyed(videoView,true);
	}
	
}
