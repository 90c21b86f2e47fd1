/*
 * Captures mono 16-bit microphone audio on its own thread and passes each block it reads to the
 * shared VideoRecorder while recording is on. The constructor sizes the recorder from the
 * platform's minimum buffer size. run() keeps reading for as long as the screen counts as resumed,
 * drops blocks while not recording, and then stops and releases the recorder.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import me.belrinia.android.utils.VideoRecorder;
import me.belrinia.android.video.FrameQueueCamera;

public class AudioCaptureRunnable implements Runnable {
	private final AudioRecord audioRecord;
	short[] audioBuffer;
	int bufferSize;
	int readCount;
	final FrameQueueCamera camera;

	private AudioCaptureRunnable(FrameQueueCamera cameraIn) {
		this.camera = cameraIn; 
		bufferSize = AudioRecord.getMinBufferSize(FrameQueueCamera.getAudioSampleRate(),
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);	
		audioRecord = new AudioRecord(AudioSource.MIC,
				FrameQueueCamera.getAudioSampleRate(), 
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
		audioBuffer = new short[bufferSize];
	}

	// Public entry point; the second argument is ignored.
	public AudioCaptureRunnable(FrameQueueCamera cameraIn, AudioCaptureRunnable ignored) {
		this(cameraIn);
	}

	private void writeBuffer() {
		// Holding the camera's audio lock makes this write wait for, and exclude, any other code
		// that synchronizes on the same object.
		synchronized (FrameQueueCamera.getAudioLock(camera)) {
			VideoRecorder.getInstance().recordAudio(audioBuffer, readCount);
		}
	}

	@Override	
	public void run() {			
		// Urgent-audio priority helps the reads keep up with the microphone, so its buffer is less
		// likely to overrun.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		if(null==audioRecord)
			return;
		// A recorder that failed to initialize (no permission, microphone busy) never becomes
		// ready, so it is released and the thread ends.
		if(audioRecord.getState()==AudioRecord.STATE_UNINITIALIZED){
			audioRecord.release();
			return;
		}
		audioRecord.startRecording();
		while (FrameQueueCamera.isScreenResumed()) {		
			readCount = audioRecord.read(audioBuffer, 0, audioBuffer.length);
			// read returns 0 or a negative error code when it fails, so those blocks are skipped;
			// readCount also sets how many samples get written.
			if (readCount > 0 && FrameQueueCamera.isRecording()) {
				writeBuffer();
			}
		}
		audioRecord.stop();
		audioRecord.release();
	}

}
