/*
 * Copies one file from the app's bundled assets to a filesystem path, streaming it in 1 KB chunks,
 * and returns whether the copy finished.
 */
package unnamed;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {

	public static boolean copyAsset(Context context, String assetPath,
			String destPath) {

		InputStream in = null;
		OutputStream out = null;

		try {
			in = context.getAssets().open(assetPath);

			out = new FileOutputStream(destPath);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			DebugLog.logException(e);
		} finally {
			// Runs on success and failure alike; close errors are swallowed so they cannot change
			// the returned result.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e2) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e2) {
				}
			}
		}
		return false;
	}
}
