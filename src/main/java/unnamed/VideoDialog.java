/*
 * Shows one pin in a dialog. The cover appears at once, while CachedFileLoader fetches the video
 * and drives the CircleProgress. It then calls onVideoPathReady with a local path, which hides the
 * cover and the progress and plays the file. onStop stops playback when the dialog goes away.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.widget.CircleProgress;
import me.belrinia.android.widget.CustomerVideoView;

/**
 * Plays one pin's video in a dialog over its cover: the file comes through the same cache as the
 * pin screen's, and the player stops when the dialog closes.
 */
public class VideoDialog extends Dialog implements OnCacheReadyListener {
	private BelriniaApplication app;
	private Pin pin;
	private ImageView coverImage;
	private CustomerVideoView videoView;
	private CircleProgress progress;
	private CachedFileLoader videoLoader = new CachedFileLoader();

	public VideoDialog(Context context, int theme, BelriniaApplication app, Pin pin) {
		super(context, theme);
		this.app = app;
		this.pin = pin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_video);
		setCanceledOnTouchOutside(true);
		coverImage = (ImageView) findViewById(R.id.dialog_video_cover);
		videoView = (CustomerVideoView) findViewById(R.id.dialog_video_view);
		progress = (CircleProgress) findViewById(R.id.circle_progress_video_play);

		// The cover URL is the file's host, key and a fixed suffix; the video URL puts a video/
		// segment between host and key.
		app.getBitmap().display(coverImage, pin.getFile().getHost() + pin.getFile().getKey() + "_fw554");
		String url = pin.getFile_video().getHost() + "video/" + pin.getFile_video().getKey();
		videoLoader.load(getContext(), url, progress, this);
	}

	@Override
	public void onVideoPathReady(String localPath) {
		// A null path means no file. A dialog closed before the download ended must not start
		// playback.
		if (localPath != null && isShowing()) {
			progress.setVisibility(View.GONE);
			coverImage.setVisibility(View.GONE);
			videoView.setVideoPath(localPath);
			videoView.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		videoView.stopPlayback();
	}
}
