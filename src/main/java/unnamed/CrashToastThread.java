/*
 * Shows the crash message in a centered long toast from its own thread. It prepares a Looper
 * first, then loops so the thread stays alive to display the toast.
 */
package unnamed;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

class CrashToastThread extends Thread {

	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashHandler, String message) {
		super();
		this.crashHandler = crashHandler;
		this.message = message;
	}

	private final String message;

	@Override
	public void run() {
		Looper.prepare();
		Toast toast = Toast.makeText(crashHandler.context, "程序出错，即将退出:\r\n" + message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Looper.loop();
	}
}
