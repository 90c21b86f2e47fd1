/*
 * Wraps a single call to the owner's downloadMedia for one URL so it can run on a thread of its
 * own.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;

/**
 * Runs the owner's progressive download on its own thread.
 */
class MediaDownloadTask implements Runnable {
	final BufferingMediaPlayer owner;
	private final String url;

	MediaDownloadTask(BufferingMediaPlayer owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			owner.downloadMedia(url);
		} catch (IOException e) {
			// An IOException is only logged together with the URL, and the task then ends.
			Log.e(getClass().getName(), "download failed: " + url, e);
		}
	}
}
