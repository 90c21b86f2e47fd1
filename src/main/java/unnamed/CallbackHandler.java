package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Passes the file path carried in msg.obj to the listener, whatever the message code.
 */
class CallbackHandler extends Handler {
	final CachedFileLoader owner;

	private final OnCacheReadyListener listener;
	CallbackHandler(CachedFileLoader cachedFileLoader, OnCacheReadyListener listener2) {
		owner = cachedFileLoader;
		listener = listener2;
	}

	@Override
	public void handleMessage(Message msg) {
		listener.onVideoPathReady((String) msg.obj);
	}
}
