/*
 * Handler bound to the creating thread's looper; it adds no message handling, so only posted
 * Runnables do work.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
	final BufferingMediaPlayer owner;

	PlayerHandler(BufferingMediaPlayer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
