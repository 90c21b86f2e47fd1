package me.belrinia.android.editing;

import android.content.Intent;

import java.io.File;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import me.belrinia.android.TestApp;
import me.belrinia.android.video.MediaObject;
import unnamed.MediaStorage;

/** A recording as the recorder leaves it, and the editors' tile rows. */
public final class Recordings {
	private Recordings() {
	}

	/** A 480x480 clip at 30 fps with sound at path, known to the platform player. */
	public static void clip(String path, int seconds) throws Exception {
		new File(path).getParentFile().mkdirs();
		TestApp.ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=s=480x480:r=30:d=" + seconds, "-f", "lavfi", "-i",
				"sine=d=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", path);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
	}

	/** A finished recording of the given length, joined into its temp video and made current. */
	static MediaObject record(int seconds) throws Exception {
		String key = "rec" + System.nanoTime();
		MediaObject mediaObject = new MediaObject(key, MediaStorage.getRecordDir() + key, 2);
		mediaObject.buildMediaPart(0, ".ts").duration = seconds * 1000;
		clip(mediaObject.getOutputTempVideoPath(), seconds);
		MediaStorage.saveMediaObject(mediaObject);
		return mediaObject;
	}

	/** The recorder's hand-off to the preview screen, then that screen as the system opens it. */
	static <T extends android.app.Activity> T openPreview(MediaObject mediaObject, Class<?> screen) {
		Intent intent = new Intent(TestApp.app(), screen);
		intent.putExtra("output", mediaObject.getOutputTempVideoPath());
		intent.putExtra("Rebuild", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TestApp.app().startActivity(intent);
		return TestApp.follow();
	}
}
