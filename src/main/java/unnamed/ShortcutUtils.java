package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import me.belrinia.android.R;

/**
 * Asks the launcher whether its favorites already hold a shortcut titled with the app name.
 */
public class ShortcutUtils {

	public static boolean hasShortcut(Context context) {
		Uri uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "title" },
					"title=?", new String[] { context.getString(R.string.app_name) }, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (RuntimeException e) {
			// No launcher provider, or no permission to read it
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
