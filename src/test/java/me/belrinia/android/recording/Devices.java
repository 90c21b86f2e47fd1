package me.belrinia.android.recording;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.InputStreamReader;
import java.io.BufferedReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The stand-in devices of the recording tests: two cameras with flash, a microphone playing a tone. */
final class Devices {
	private Devices() {
	}

	/** A back and a front camera, flash, a microphone that delivers a 440 Hz tone in real time, a storage card. */
	static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		FeatureInfo flash = new FeatureInfo();
		flash.name = PackageManager.FEATURE_CAMERA_FLASH;
		shadowOf(pm).addSystemAvailableFeature(flash);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long played;

			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, played++) {
					buffer[offset + i] = (short) (8000 * Math.sin(played * 2 * Math.PI * 440 / 44100));
				}
				try {
					Thread.sleep(size * 1000L / 44100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	/** A moving NV21 picture of w x h. */
	static byte[] frame(int w, int h, int n) {
		byte[] data = new byte[w * h * 3 / 2];
		for (int i = 0; i < w * h; i++) {
			data[i] = (byte) ((i % w + n * 8) & 0xff);
		}
		for (int i = w * h; i < data.length; i++) {
			data[i] = (byte) 128;
		}
		return data;
	}

	/** The camera a recorder part holds open (field "camera" of the given object). */
	static Camera camera(Object holder) {
		return ReflectionHelpers.getField(holder, "camera");
	}

	/** ffprobe's view of a video: "codec,width,height" per stream and the duration, or "" when unreadable. */
	static String probe(File file) throws Exception {
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=duration",
				"-of", "csv=p=0", file.getPath()).redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;) {
				out.append(line).append('\n');
			}
		}
		return p.waitFor() == 0 ? out.toString() : "";
	}

	/** The duration in seconds that ffprobe reports (last line of probe). */
	static double seconds(String probe) {
		String[] lines = probe.trim().split("\n");
		return Double.parseDouble(lines[lines.length - 1]);
	}
}
