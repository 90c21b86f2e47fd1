package me.belrinia.android.recording;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;

import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import me.belrinia.android.TestApp;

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

	private static int frames;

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

	/** The camera delivers w x h frames at about 15 fps for ms of real time (the main looper goes along). */
	static void film(Supplier<Camera> camera, int w, int h, long ms) throws InterruptedException {
		long start = System.currentTimeMillis();
		for (long due = start; due < start + ms; due += 66) {
			Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
			shadowOf(camera.get()).invokePreviewCallback(frame(w, h, frames++));
			TestApp.idleFor(66);
		}
		Thread.sleep(Math.max(0, start + ms - System.currentTimeMillis()));
	}

	/** The duration in seconds that ffprobe reports (last line of TestApp.probe). */
	static double seconds(String probe) {
		String[] lines = probe.trim().split("\n");
		return Double.parseDouble(lines[lines.length - 1]);
	}
}
