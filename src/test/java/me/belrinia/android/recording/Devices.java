package me.belrinia.android.recording;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.ui.VideoMediaRecorder;

/** The stand-in devices of the recording tests: two cameras with flash, a microphone playing a tone. */
public final class Devices {
	private Devices() {
	}

	/** A back and a front camera, flash, a microphone that delivers a 440 Hz tone in real time, a storage card. */
	public static void install() {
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

	/** The system's part: the surface of the view is there, w x h. */
	static void surfaceReady(SurfaceView view, int w, int h) {
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.OPAQUE, w, h);
		}
	}

	/** The Discovery page's record button on the main screen, then the recorder that it opens. */
	public static VideoMediaRecorder openRecorder(MainActivity main) {
		MainActivity.getViewPager(main).setCurrentItem(1);
		TestApp.idle();
		main.findViewById(R.id.discovery_record_btn).performClick();
		VideoMediaRecorder recorder = TestApp.follow();
		TestApp.idle();
		surfaceReady(recorder.findViewById(R.id.camera_view), 480, 480);
		return recorder;
	}

	/** A finger holds the recorder's button for ms while the back camera films 640 x 480, then lets go. */
	public static void hold(VideoMediaRecorder recorder, long ms) throws InterruptedException {
		View button = recorder.findViewById(R.id.record_bg);
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		film(() -> camera(VideoMediaRecorder.getRecorder(recorder).getCameraEncoder()), 640, 480, ms);
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		TestApp.idle();
	}

	/** The duration in seconds that ffprobe reports (last line of TestApp.probe). */
	static double seconds(String probe) {
		String[] lines = probe.trim().split("\n");
		return Double.parseDouble(lines[lines.length - 1]);
	}
}
