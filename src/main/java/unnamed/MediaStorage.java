package unnamed;

import java.io.File;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.video.MediaObject;

/**
 * Where recordings are kept, and how a finished recording is handed on.
 */
public class MediaStorage {

	/**
	 * The directory that holds one sub-directory per recording; ends with a separator, as
	 * callers append the recording's key.
	 */
	public static String getRecordDir() {
		return BelriniaApplication.getInstance().getExternalFilesDir("Record").getAbsolutePath()
				+ File.separator;
	}

	/** Writes the recording's object file and makes it the current session's recording. */
	public static void saveMediaObject(MediaObject mediaObject) {
		MediaObjectUtils.saveMediaObject(mediaObject);
		MediaSession.setCurrent(mediaObject);
	}
}
