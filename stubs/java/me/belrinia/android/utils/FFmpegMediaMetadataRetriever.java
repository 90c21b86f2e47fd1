// Stand-in for the FFmpegMediaMetadataRetriever library: frames are grabbed by the system's ffmpeg.
package me.belrinia.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

public class FFmpegMediaMetadataRetriever {
	private static final String TAG = "FFmpegMMR";
	private String path;

	public void setDataSource(String path) {
		if (path == null) {
			throw new IllegalArgumentException("path is null");
		}
		this.path = path;
	}

	/**
	 * The frame at timeUs (closest frame, whatever option says), scaled to size pixels wide; null
	 * when there is none.
	 */
	public Bitmap getFrameAtTime(long timeUs, int size, int option) {
		if (path == null) {
			return null;
		}
		File out = null;
		try {
			out = File.createTempFile("frame", ".png");
			String ffmpeg = System.getenv("FFMPEG_BIN") != null ? System.getenv("FFMPEG_BIN") : "ffmpeg";
			Process process = new ProcessBuilder(ffmpeg, "-nostdin", "-y", "-loglevel", "error",
					"-ss", String.valueOf(timeUs / 1000000.0), "-i", path, "-frames:v", "1",
					"-vf", "scale=" + size + ":-2", out.getAbsolutePath()).redirectErrorStream(true).start();
			InputStream log = process.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			StringBuilder text = new StringBuilder();
			while ((n = log.read(buffer)) > 0) {
				text.append(new String(buffer, 0, n));
			}
			if (process.waitFor() != 0 || out.length() == 0) {
				Log.w(TAG, "no frame at " + timeUs + " in " + path + ": " + text);
				return null;
			}
			return BitmapFactory.decodeFile(out.getAbsolutePath());
		} catch (Exception e) {
			Log.w(TAG, "frame grab failed", e);
			return null;
		} finally {
			if (out != null) {
				out.delete();
			}
		}
	}

	public void release() {
		path = null;
	}
}
