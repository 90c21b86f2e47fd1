package me.belrinia.android.video;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.SendThread;

/**
 * Takes the camera's NV21 preview frames of width x height and encodes them to H.264 (Debian's
 * ffmpeg, run as a process) into Video/camera.mp4 of the app's files. Frames wait in a queue that
 * a SendThread empties; the thread runs from the first frame until stop().
 */
public class H264Encoder implements Camera.PreviewCallback {
	private static final String TAG = "H264Encoder";

	public boolean running = true;
	public boolean sending;
	/** Frames kept at most before the backlog is dropped. */
	public int maxCacheSize = 15;
	private final Queue<Object[]> frameQueue = new ConcurrentLinkedQueue<Object[]>();
	private final int width, height;
	private final File output;
	private Thread sendThread;
	private Process process;
	private OutputStream stream;

	public H264Encoder(int width, int height, Context context) {
		this.width = width;
		this.height = height;
		output = new File(context.getExternalFilesDir("Video"), "camera.mp4");
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!running || data == null || data.length < width * height * 3 / 2) {
			return;
		}
		frameQueue.offer(new Object[] { data, System.currentTimeMillis() });
		if (!sending) {
			sending = true;
			sendThread = new Thread(new SendThread(this), TAG);
			sendThread.start();
		}
	}

	public static Queue<Object[]> getFrameQueue(H264Encoder encoder) {
		return encoder.frameQueue;
	}

	/** Encodes the oldest waiting frame, or waits a little when there is none. */
	public static void sendFrame(H264Encoder encoder) {
		Object[] frame = encoder.frameQueue.poll();
		if (frame == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				encoder.running = false;
			}
			return;
		}
		try {
			if (encoder.stream == null) {
				encoder.process = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "rawvideo",
						"-pix_fmt", "nv21", "-s", encoder.width + "x" + encoder.height, "-framerate", "15",
						"-i", "-", "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p",
						encoder.output.getPath()).redirectErrorStream(true)
						.redirectOutput(new File(encoder.output.getPath() + ".log")).start();
				encoder.stream = encoder.process.getOutputStream();
			}
			encoder.stream.write((byte[]) frame[0], 0, encoder.width * encoder.height * 3 / 2);
		} catch (IOException e) {
			Log.e(TAG, "Encoding failed", e);
			encoder.running = false;
		}
	}

	/** Stops taking frames, encodes the ones still waiting and closes the file. */
	public void stop() {
		running = false;
		try {
			if (sendThread != null) {
				sendThread.join();
			}
			while (!frameQueue.isEmpty() && stream != null) {
				sendFrame(this);
			}
			if (stream != null) {
				stream.close();
				process.waitFor();
			}
		} catch (Exception e) {
			Log.e(TAG, "Closing the encoder failed", e);
		}
		sending = false;
	}
}
