package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Keeps the video cache directory, set by the application at start.
 */
public class VideoCacheManager {
	private static String cachePath;

	public static void setCachePath(String path) {
		cachePath = path;
	}

	public static void init(Context context) {
		new File(cachePath).mkdirs();
	}
}
