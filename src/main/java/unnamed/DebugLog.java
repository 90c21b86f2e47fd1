package unnamed;

import android.util.Log;

/**
 * Wrappers over android.util.Log; all but log(tag, msg) use the fixed "[BelriNia]" tag.
 */
public class DebugLog {
    /**
     * For normal debug message, try uses this one.
     *
     * @param msg the debug message
     */
    public static void log(String msg) {
        Log.d("[BelriNia]", msg);
    }

    /**
     * For normal debug message with a custom tag.
     *
     * @param tag the tag of the log
     * @param msg the debug message
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Shows exception as an error log
     */
    public static void logException(Throwable throwable) {
        // The message is empty, so only the stack trace carries information.
        Log.e("[BelriNia]", "", throwable);
    }

    public static void logError(String msg) {
        Log.e("[BelriNia]", msg);
    }


}
