/*
 * Runs on the player's handler after each downloaded chunk: before playback exists it starts
 * buffered playback once at least 12 seconds are counted, and during playback it reloads when
 * within one second of the buffered end.
 */
package unnamed;

import android.util.Log;

class BufferCheckTask implements Runnable {
	final BufferingMediaPlayer owner;

	BufferCheckTask(BufferingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.player == null) {
			if (owner.bufferedSeconds >= 12) {
				try {
					owner.startBufferedPlayback();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error copying buffered conent.", e);
				}
			}
		} else {
			boolean atEndOfFile = owner.player.getDuration() - owner.player.getCurrentPosition() <= 1000;
			if (atEndOfFile) {
				owner.reloadPlayback();
			}
		}
	}
}
