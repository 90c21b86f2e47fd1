/*
 * publishProgress reposts this every 50 ms while playing, so progress broadcasts keep repeating.
 */
package unnamed;

class PlaybackProgressTask implements Runnable {
	final BufferingMediaPlayer owner;

	PlaybackProgressTask(BufferingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.publishProgress();
	}
}
