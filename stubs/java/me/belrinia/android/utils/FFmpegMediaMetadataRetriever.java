// Stand-in for the FFmpegMediaMetadataRetriever library: frames are grabbed by the system's ffmpeg.
package me.belrinia.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FFmpegMediaMetadataRetriever {
	public static final String METADATA_KEY_DURATION = "duration";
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
			// The frame comes from an external ffmpeg (FFMPEG_BIN or the one on the PATH) written
			// to a temporary PNG, while the library decodes in process with its own bundled
			// FFmpeg.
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

	/**
	 * Only METADATA_KEY_DURATION is known: the length in ms, read by ffprobe; null when unknown.
	 */
	public String extractMetadata(String key) {
		if (path == null || !METADATA_KEY_DURATION.equals(key)) {
			return null;
		}
		try {
			// The duration comes from an external ffprobe (FFPROBE_BIN or the PATH), while the
			// library reads it in process through its bundled FFmpeg.
			String ffprobe = System.getenv("FFPROBE_BIN") != null ? System.getenv("FFPROBE_BIN") : "ffprobe";
			Process process = new ProcessBuilder(ffprobe, "-v", "error", "-show_entries", "format=duration",
					"-of", "default=nw=1:nk=1", path).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = reader.readLine();
			reader.close();
			if (process.waitFor() != 0 || line == null) {
				return null;
			}
			return String.valueOf(Math.round(Double.parseDouble(line.trim()) * 1000));
		} catch (Exception e) {
			Log.w(TAG, "no duration for " + path, e);
			return null;
		}
	}

	public void release() {
		path = null;
	}
}
