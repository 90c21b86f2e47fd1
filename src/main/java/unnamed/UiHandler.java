package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread.
 */
public class UiHandler {

	public static Handler get() {
		return new Handler(Looper.getMainLooper());
	}
}
