/*
 * Stores a MediaObject as UTF-8 JSON through Gson at its object file path, and reads one back from
 * a given path. Neither method throws on failure. Each logs the exception under one tag and
 * reports the failure by its return value: false from the save, null from the restore.
 */
package unnamed;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import me.belrinia.android.video.MediaObject;

/**
 * Writes and reads a recording's object file (JSON) at MediaObject.getObjectFilePath().
 */
public class MediaObjectUtils {
	private static final String TAG = "MediaObjectUtils";

	public static boolean saveMediaObject(MediaObject mediaObject) {
		if (mediaObject == null) {
			return false;
		}
		File file = new File(mediaObject.getObjectFilePath());
		if (!FileUtils.ensureDirectory(file.getParentFile())) {
			return false;
		}
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			// Closing in finally releases the file even when toJson throws. An exception from
			// close itself also reaches the catch, so the save then returns false.
			try {
				new Gson().toJson(mediaObject, writer);
			} finally {
				writer.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "saveMediaObject", e);
			return false;
		}
	}

	public static MediaObject restoreMediaObject(String objectFilePath) {
		if (!FileUtils.isPathUsable(objectFilePath)) {
			return null;
		}
		try {
			Reader reader = new InputStreamReader(new FileInputStream(objectFilePath), "UTF-8");
			try {
				// Gson gives null for an empty file, so a null result does not always come with a
				// logged exception.
				return new Gson().fromJson(reader, MediaObject.class);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "restoreMediaObject", e);
			return null;
		}
	}
}
