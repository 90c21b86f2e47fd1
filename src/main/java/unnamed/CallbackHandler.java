/*
 * Passes each message's obj, cast to String, to the listener's onVideoPathReady; DownloadTask
 * sends null there when a download fails.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
	final CachedFileLoader owner;

	private final OnCacheReadyListener listener;
	CallbackHandler(CachedFileLoader cachedFileLoader, OnCacheReadyListener listener) {
		owner = cachedFileLoader;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		listener.onVideoPathReady((String) msg.obj);
	}
}
