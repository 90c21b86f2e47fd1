/*
 * Records the camera and microphone into one part at a time, and later joins the parts into a
 * single video. startRecording queues the muxer setup for the session's output path and starts an
 * audio thread. Camera frames and audio chunks become packets stamped in milliseconds since
 * startTime, and stopRecording queues the finalize. Every muxer call and the join run on one
 * single-threaded executor, so they happen in the order queued. The volatile recording flag is
 * shared with the audio thread and the camera callback.
 */
package me.belrinia.android.recorder.av;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.belrinia.android.recorder.FFmpegWrapper;
import me.belrinia.android.recorder.view.GLCameraView;
import me.belrinia.android.video.MediaObject;

/**
 * Camera and microphone recorder. Each recording writes the current part of the MediaObject (the
 * SessionConfig's output path, an MPEG-TS file) through the FFmpegWrapper muxer; startEncoding
 * joins all parts into the object's temporary video.
 */
public class AVRecorder {
	private static final String TAG = "AVRecorder";

	public interface OnEncodeListener {
		void onEncodeStart();

		void onEncodeProgress(int progress);

		void onEncodeComplete();

		void onEncodeError();
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Muxer calls and the join run one after another on this thread. */
	private final ExecutorService muxerThread = Executors.newSingleThreadExecutor();
	private final FFmpegWrapper muxer = new FFmpegWrapper();
	private final CameraEncoder cameraEncoder;
	private SessionConfig config;
	private MediaObject mediaObject;
	private OnEncodeListener encodeListener;
	/**
	 * Written by the caller of start and stop, and read by the audio thread and the camera
	 * callback thread, hence volatile.
	 */
	private volatile boolean recording;
	private boolean released;
	private boolean surfaceReady;
	private long startTime;
	private Thread audioThread;

	public AVRecorder(Activity activity, SessionConfig config) throws IOException {
		this.config = config;
		cameraEncoder = new CameraEncoder(this, config.getVideoWidth());
	}

	/** The camera opens once the display's surface exists, and closes when the surface goes. */
	public void setPreviewDisplay(GLCameraView view) {
		cameraEncoder.setPreviewDisplay(view);
		view.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceReady = true;
				if (!released) {
					cameraEncoder.openCamera();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceReady = false;
				cameraEncoder.releaseCamera();
			}
		});
	}

	public void setMediaObject(MediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public CameraEncoder getCameraEncoder() {
		return cameraEncoder;
	}

	public void setOnEncodeListener(OnEncodeListener listener) {
		encodeListener = listener;
	}

	public boolean isRecording() {
		return recording;
	}

	public void startRecording() {
		if (recording) {
			return;
		}
		final SessionConfig session = config;
		// Queued before any packet of this recording, and the executor runs tasks in order, so the
		// output is open before the first packet is written.
		muxerThread.execute(new Runnable() {
			@Override
			public void run() {
				FFmpegWrapper.AVOptions options = new FFmpegWrapper.AVOptions();
				options.videoWidth = session.getVideoWidth();
				options.videoHeight = session.getVideoHeight();
				options.audioSampleRate = session.getAudioSampleRate();
				options.numAudioChannels = session.getNumAudioChannels();
				options.outputFormatName = "mpegts";
				muxer.setAVOptions(options);
				muxer.prepareAVFormatContext(session.getOutputPath());
			}
		});
		MediaObject.MediaPart part = mediaObject == null ? null : mediaObject.getCurrentPart();
		if (part != null) {
			part.recording = true;
		}
		// startTime is set before the volatile recording flag, so a thread that sees recording
		// true also sees the new startTime.
		startTime = System.currentTimeMillis();
		recording = true;
		audioThread = new Thread(new Runnable() {
			@Override
			public void run() {
				recordAudio(session);
			}
		}, "AVRecorder-audio");
		audioThread.start();
	}

	public void stopRecording() {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			// Waits at most one second for the audio loop to end, so its last packets are normally
			// queued before the finalize below.
			audioThread.join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		MediaObject.MediaPart part = mediaObject == null ? null : mediaObject.getCurrentPart();
		if (part != null && part.recording) {
			part.recording = false;
			// part.startTime is not set here, so the duration is set only when it is above 0, e.g.
			// start 1000 and end 4500 give 3500 ms.
			part.endTime = System.currentTimeMillis();
			if (part.startTime > 0) {
				part.duration = (int) (part.endTime - part.startTime);
			}
		}
		// Queued after every packet already on the executor, so those packets are written before
		// the file is closed.
		muxerThread.execute(new Runnable() {
			@Override
			public void run() {
				muxer.finalizeAVFormatContext();
			}
		});
	}

	/** The next recording goes to the new config's output path. */
	public void reset(SessionConfig config) throws IOException {
		stopRecording();
		this.config = config;
	}

	public void onHostActivityResumed() {
		if (surfaceReady) {
			cameraEncoder.openCamera();
		}
	}

	public void onHostActivityPaused() {
		cameraEncoder.releaseCamera();
	}

	public void release() {
		released = true;
		stopRecording();
		cameraEncoder.releaseCamera();
		// Tasks already queued, such as the finalize from stopRecording, still run; after this, a
		// start or encode call makes execute throw RejectedExecutionException.
		muxerThread.shutdown();
	}

	public void toggleFlash() {
		cameraEncoder.toggleFlash();
	}

	public void requestOtherCamera() {
		cameraEncoder.requestOtherCamera();
	}

	/**
	 * Joins the recorded parts, in order, into the MediaObject's temporary video. The listener is
	 * called on the main thread.
	 */
	public void startEncoding() {
		final MediaObject object = mediaObject;
		if (encodeListener != null) {
			// onEncodeStart runs at once on the calling thread; the other listener calls go
			// through mainHandler.
			encodeListener.onEncodeStart();
		}
		muxerThread.execute(new Runnable() {
			@Override
			public void run() {
				// Runs after any finalize already queued, so the last part's file is closed before
				// it is joined.
				final boolean joined = joinParts(object);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The listener is read again on the main thread, so one cleared in the
						// meantime is not called.
						if (encodeListener == null) {
							return;
						}
						if (joined) {
							encodeListener.onEncodeProgress(100);
							encodeListener.onEncodeComplete();
						} else {
							encodeListener.onEncodeError();
						}
					}
				});
			}
		});
	}

	/** Called by the CameraEncoder with an upright square NV21 frame. */
	void writeVideoFrame(final byte[] frame) {
		if (!recording) {
			return;
		}
		// Taken on the camera thread before queuing, so executor delay does not shift it: a frame
		// 2.5 s after start gets 2500.
		final int pts = (int) (System.currentTimeMillis() - startTime);
		muxerThread.execute(new Runnable() {
			@Override
			public void run() {
				writePacket(frame, pts, 1);
			}
		});
	}

	private void writePacket(byte[] data, int pts, int isVideo) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
		buffer.put(data);
		muxer.writeAVPacketFromEncodedData(buffer, 0, data.length, pts, isVideo, 0);
	}

	/** Reads the microphone while recording and hands the samples (PCM 16 bit) to the muxer. */
	private void recordAudio(SessionConfig session) {
		int rate = session.getAudioSampleRate();
		// Only a value of 2 gives stereo; any other channel count records mono.
		int channels = session.getNumAudioChannels() == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int bufferSize = AudioRecord.getMinBufferSize(rate, channels, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channels,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// Without a microphone the audio thread ends, and the video keeps recording without sound.
		if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e(TAG, "Microphone not available, recording without sound");
			mic.release();
			return;
		}
		short[] samples = new short[bufferSize / 2];
		long written = 0;
		mic.startRecording();
		while (recording) {
			int count = mic.read(samples, 0, samples.length);
			// A failed or empty read, or a stop during the read, skips the chunk; the loop test
			// then decides whether to go on.
			if (count <= 0 || !recording) {
				continue;
			}
			final byte[] bytes = new byte[count * 2];
			ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples, 0, count);
			// Audio time comes from the sample count, not the clock: at 44100 Hz mono, 88200
			// samples already written give 88200 * 1000 / 44100 = 2000 ms.
			final int pts = (int) (written * 1000 / (rate * session.getNumAudioChannels()));
			written += count;
			muxerThread.execute(new Runnable() {
				@Override
				public void run() {
					writePacket(bytes, pts, 0);
				}
			});
			// Keeps the sound in step with the clock when the source delivers faster than it plays.
			long ahead = pts - (System.currentTimeMillis() - startTime);
			// e.g. a chunk stamped 2000 while the clock reads 1950 makes the thread sleep 50 ms.
			if (ahead > 0) {
				try {
					Thread.sleep(ahead);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		mic.stop();
		mic.release();
	}

	/** Concatenates the parts' streams (no re-encoding) into an MP4 file through ffmpeg. */
	private static boolean joinParts(MediaObject object) {
		if (object == null) {
			return false;
		}
		File output = new File(object.getOutputTempVideoPath());
		File list = new File(output.getPath() + ".txt");
		try {
			FileWriter writer = new FileWriter(list);
			int count = 0;
			try {
				for (MediaObject.MediaPart part : object.getMediaParts()) {
					File file = new File(part.mediaPath);
					// Missing or empty part files are left out, since File.length gives 0 for
					// both.
					if (file.length() > 0) {
						// Quotes the path for ffmpeg's concat list, turning each ' into '\'', e.g.
						// it's becomes 'it'\''s'.
						writer.write("file '" + file.getAbsolutePath().replace("'", "'\\''") + "'\n");
						count++;
					}
				}
			} finally {
				writer.close();
			}
			if (count == 0) {
				return false;
			}
			// Deleted first so a file left by an earlier join cannot pass the length test below.
			output.delete();
			// Runs the ffmpeg executable from the path; -safe 0 lets the concat list hold absolute
			// paths, -c copy keeps the streams as they are, aac_adtstoasc fits AAC audio from
			// MPEG-TS into MP4, and +faststart puts the index first.
			Process process = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "concat", "-safe", "0",
					"-i", list.getPath(), "-c", "copy", "-bsf:a", "aac_adtstoasc", "-movflags", "+faststart",
					output.getPath()).redirectErrorStream(true).start();
			BufferedReader messages = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// The merged output is read to the end before waitFor, so ffmpeg cannot block on a
			// full pipe.
			for (String line; (line = messages.readLine()) != null;) {
				Log.w(TAG, "ffmpeg: " + line);
			}
			return process.waitFor() == 0 && output.length() > 0;
		} catch (Exception e) {
			Log.e(TAG, "Joining the parts failed", e);
			return false;
		} finally {
			list.delete();
		}
	}
}
