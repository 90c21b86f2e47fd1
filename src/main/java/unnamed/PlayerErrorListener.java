/*
 * Logs MediaPlayer errors with both codes; returning false marks an error as unhandled, so the
 * player then also calls its completion listener.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final BufferingMediaPlayer owner;

	PlayerErrorListener(BufferingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(getClass().getName(), "Error in MediaPlayer: (" + what + ") with extra (" + extra + ")");
		return false;
	}
}
