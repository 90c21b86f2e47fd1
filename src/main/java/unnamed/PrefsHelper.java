/*
 * Reads and writes the app's default shared preferences through the application instance. When
 * that instance is null, reads return the given default and writes do nothing.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.belrinia.android.BelriniaApplication;

public final class PrefsHelper {
    /**
     * Method: 获取字符串参数
     */
    public static String getString(String key, String def) {
        // With no application instance, the caller's default comes back unchanged.
        if (BelriniaApplication.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BelriniaApplication.getInstance()).getString(key, def);
        }
        return def;
    }

    public static void setInt(String key, int value) {
        // Only delegates to putInt, so both names store the same way.
        putInt(key, value);
    }

    public static int getInt(String key, int def) {
        if (BelriniaApplication.getInstance() != null) {
            return PreferenceManager.getDefaultSharedPreferences(BelriniaApplication.getInstance()).getInt(key, def);
        }
        return def;
    }

    /**
     * Method: 写入int字段
     *
     * @param key （key）
     * @param val （value）
     */
    public static void putInt(String key, int val) {
        // Without an application instance the write is dropped silently.
        if (BelriniaApplication.getInstance() != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BelriniaApplication.getInstance());
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, val);
            // commit writes synchronously, so the calling thread waits for storage.
            editor.commit();
        }
    }
}
