/*
 * When the download ends unpaused, switches playback to the complete file, then deletes the
 * download file.
 */
package unnamed;

class BufferFinishTask implements Runnable {
	final BufferingMediaPlayer owner;

	BufferFinishTask(BufferingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.reloadPlayback();

		owner.downloadFile.delete();
	}
}
