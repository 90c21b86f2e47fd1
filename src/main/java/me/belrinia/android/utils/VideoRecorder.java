/*
 * Wraps native recorder functions that open a segment file, take timestamped video frames and
 * audio samples, and close the file. The instance methods forward to the static natives. start
 * opens a file and then calls the started listener, and closeRecorder closes the file and then
 * calls the closed listener. Each returns the native result whether or not a listener is set.
 */
package me.belrinia.android.utils;

import unnamed.RecorderClosedListener;
import unnamed.RecorderStartedListener;
import unnamed.RecorderHolder;

public class VideoRecorder {

	private static final String TAG = VideoRecorder.class.getSimpleName();

	private RecorderClosedListener closedListener;

	private RecorderStartedListener startedListener;

	static {
		// The libraries load when the class is initialized, before any native method here can be
		// called; an unloaded one would make the call throw UnsatisfiedLinkError.
		System.loadLibrary("stlport_shared");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("recorder");
	}

	private VideoRecorder() {
	}

	/**
	 * Builds a recorder through the private constructor; the argument is not read.
	 */
	public VideoRecorder(VideoRecorder recorder) {
		this();
	}

	public static VideoRecorder getInstance() {
		return RecorderHolder.getRecorder();
	}

	public static native int InitRecorder(String path, int imageWidth,
			int imageHeight, long audioBitRate, long timestamp);

	public int initRecorder(String path, int imageWidth, int imageHeight,
			long audioBitRate, long timestamp) {
		return InitRecorder(path, imageWidth, imageHeight, audioBitRate,
				timestamp);
	}

	public static native int RecordeVideo(byte[] data, long timestamp);

	public int recordVideo(byte[] data, long timestamp) {
		return RecordeVideo(data, timestamp);
	}

	public static native int RecordeAudio(short[] samples,
			long count);

	public int recordAudio(short[] samples, long count) {
		return RecordeAudio(samples, count);
	}

	public void setClosedListener(RecorderClosedListener closedListener) {
		this.closedListener = closedListener;
	}

	public void setStartedListener(RecorderStartedListener startedListener) {
		this.startedListener = startedListener;
	}

	public static native int RecordeClose();

	public int closeRecorder() {
		// The listener is called after RecordeClose whatever code that returns.
		int result = RecordeClose();
		if (closedListener != null) {
			closedListener.onRecorderClosed();
		}
		return result;
	}

	/**
	 * Opens a segment file for frames of 480x480 (the recorders' square crop) and tells the started
	 * listener that recording can begin.
	 */
	public int start(String path, int width, int facing, int videoBitRate, int audioBitRate) {
		// Of the parameters, only path and audioBitRate reach the native call; the start timestamp
		// is the current wall-clock time in milliseconds.
		int result = initRecorder(path, 480, 480, audioBitRate, System.currentTimeMillis());
		if (startedListener != null) {
			startedListener.onRecorderStarted();
		}
		return result;
	}
}
