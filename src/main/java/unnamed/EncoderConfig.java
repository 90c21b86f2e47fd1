/*
 * Holds encoder settings with defaults of 15 fps, I-frame interval 12, one channel, 64000 for both
 * bit rates, a 1536 audio buffer, 44100 sample rate and mp4. Only the video bit rate and I-frame
 * interval can be changed.
 */
package unnamed;

public class EncoderConfig {
	private int frameRate = 15;
	private int iFrameInterval = 12;
	private int channels = 1;
	private int videoBitRate = 64 * 1000;
	private int audioBufferSize = 1536;
	private int sampleRate = 44100;
	private int audioBitRate = 64 * 1000;
	private String format = "mp4";

	public int getSampleRate() {
		return sampleRate;
	}

	public void setIFrameInterval(int iFrameInterval) {
		this.iFrameInterval = iFrameInterval;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setVideoBitRate(int bitRate) {
		videoBitRate = bitRate;
	}

	public int getVideoBitRate() {
		return videoBitRate;
	}

	public int getAudioBitRate() {
		return audioBitRate;
	}

	public int getAudioBufferSize() {
		return audioBufferSize;
	}

}
