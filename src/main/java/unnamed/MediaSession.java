package unnamed;

import me.belrinia.android.video.MediaObject;

/**
 * The recording being worked on: the recorder leaves it here (MediaStorage.saveMediaObject) and
 * the preview screen takes it from here.
 */
public class MediaSession {
	private static MediaObject current;

	public static MediaObject getCurrent() {
		return current;
	}

	public static void setCurrent(MediaObject mediaObject) {
		current = mediaObject;
	}
}
