package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import me.belrinia.android.utils.VideoRecorder;
import me.belrinia.android.video.VideoCamera2;

public class AudioCaptureRunnable implements Runnable {
	private final AudioRecord audioRecord;
	short[] audioBuffer;
	int bufferSize;
	int readCount;
	final VideoCamera2 camera;

	private AudioCaptureRunnable(VideoCamera2 cameraIn) {
		this.camera = cameraIn; 
		// getMinBufferSize returns bytes, but the short array below gets that many samples, so it
		// holds twice the minimum.
		bufferSize = AudioRecord.getMinBufferSize(VideoCamera2.getAudioSampleRate(),
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);	
		audioRecord = new AudioRecord(AudioSource.MIC,
				VideoCamera2.getAudioSampleRate(), 
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
		audioBuffer = new short[bufferSize];
	}

	// Public entry point; the second argument is ignored.
	public AudioCaptureRunnable(VideoCamera2 cameraIn, AudioCaptureRunnable ignored) {
		this(cameraIn);
	}

	private void writeBuffer() {
		synchronized (VideoCamera2.getTempBuffer(camera)) {
			VideoRecorder.getInstance().recordAudio(audioBuffer, readCount);
		}
	}

	@Override	
	public void run() {			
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
		// Reads go on while resumed, but samples are only written while recording; reads made
		// while paused are dropped.
		while (VideoCamera2.isScreenResumed()) {		
			readCount = audioRecord.read(audioBuffer, 0, audioBuffer.length);
			if (readCount > 0 && VideoCamera2.isRecording()) {
				writeBuffer();
			}
		}
		audioRecord.stop();
		audioRecord.release();
	}

}
