package me.belrinia.android.recorder.av;

/**
 * Settings of one recorded part: the file it goes to, the size of its square video and the
 * format of its microphone audio. Built by VideoUtil.
 */
public class SessionConfig {
	private final String outputPath;
	private final int videoWidth;
	private final int videoHeight;
	private final int audioSampleRate;
	private final int numAudioChannels;

	public SessionConfig(String outputPath, int videoWidth, int videoHeight, int audioSampleRate,
			int numAudioChannels) {
		this.outputPath = outputPath;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.audioSampleRate = audioSampleRate;
		this.numAudioChannels = numAudioChannels;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public int getNumAudioChannels() {
		return numAudioChannels;
	}

	@Override
	public String toString() {
		return "SessionConfig{output=" + outputPath + ", video=" + videoWidth + "x" + videoHeight
				+ ", audio=" + audioSampleRate + "Hz x" + numAudioChannels + "}";
	}
}
