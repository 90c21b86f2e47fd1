package unnamed;

class ProgressTask2 implements Runnable {
	final BufferingMediaPlayer owner;

	ProgressTask2(BufferingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Re-enters publishProgress, which posts this task again while playback continues.
		owner.publishProgress();
	}
}
