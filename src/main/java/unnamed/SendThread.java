/*
 * Send loop for an H264Encoder: while running and sending are both true, it sends a frame and then
 * checks the frame queue.
 */
package unnamed;

import android.util.Log;

import me.belrinia.android.video.H264Encoder;

public class SendThread implements Runnable {
	final H264Encoder encoder;

	public SendThread(H264Encoder encoder) {
		this.encoder = encoder;
	}

	@Override
	public void run() {
		while (encoder.running && encoder.sending) {
			H264Encoder.sendFrame(encoder);
			if (H264Encoder.getFrameQueue(encoder).size() >= encoder.maxCacheSize) {
				Log.d("H264Encoder", "缓存帧又满了。");
				// When the queue is full, it takes the head frame, clears the queue and puts that
				// frame back, so a full queue of maxCacheSize 30 drops to 1.
				Object[] frame = H264Encoder.getFrameQueue(encoder)
						.poll();
				H264Encoder.getFrameQueue(encoder).clear();
				H264Encoder.getFrameQueue(encoder).offer(frame);
			}
		}
		Log.d("H264Encoder", "结束发送线程.");
	}
}
