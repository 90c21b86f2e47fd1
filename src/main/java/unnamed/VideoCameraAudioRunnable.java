/*
 * A mono 16-bit PCM capture loop at VideoCamera's sample rate that runs while
 * VideoCamera.isActive() holds. Samples go to VideoRecorder.recordAudio only while isRecording()
 * is true, under the camera's audio lock; otherwise they are read and dropped.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import me.belrinia.android.ui.VideoCamera;
import me.belrinia.android.utils.VideoRecorder;

/**
 * VideoCamera's microphone thread: reads the microphone while the screen is active and hands the
 * samples to the VideoRecorder while a segment is recorded.
 */
public class VideoCameraAudioRunnable implements Runnable {
	final VideoCamera camera;

	// The second argument is ignored.
	public VideoCameraAudioRunnable(VideoCamera camera, VideoCameraAudioRunnable ignored) {
		this.camera = camera;
	}

	@Override
	public void run() {
		// Urgent audio priority helps the reads keep pace with the microphone.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		int bufferSize = AudioRecord.getMinBufferSize(VideoCamera.getSampleRate(),
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(AudioSource.MIC, VideoCamera.getSampleRate(),
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// If the microphone can't be opened, for example when another app holds it or permission
		// is missing, the thread ends with no audio.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			return;
		}
		// getMinBufferSize counts bytes and each 16-bit sample takes two, so the short array holds
		// bufferSize/2 samples.
		short[] buffer = new short[bufferSize / 2];
		audioRecord.startRecording();
		while (VideoCamera.isActive()) {
			int count = audioRecord.read(buffer, 0, buffer.length);
			if (count > 0 && VideoCamera.isRecording()) {
				synchronized (VideoCamera.getAudioLock(camera)) {
					VideoRecorder.getInstance().recordAudio(buffer, count);
				}
			}
		}
		audioRecord.stop();
		audioRecord.release();
	}
}
