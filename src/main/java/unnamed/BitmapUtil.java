/*
 * Encodes a bitmap as JPEG, dropping quality by 10 each time until the bytes fit MAX_THUMB_BYTES
 * or quality reaches 10.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Compresses share thumbnails for WeChat, which takes at most 32 KB of thumbnail data.
 */
public class BitmapUtil {
	private static final int MAX_THUMB_BYTES = 32 * 1024;
	/**
	 * A single static buffer shared by all calls, and release drops it.
	 */
	private static ByteArrayOutputStream buffer;

	public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		buffer = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
		// At quality 10 the loop stops, so the result can still exceed the limit.
		while (buffer.size() > MAX_THUMB_BYTES && quality > 10) {
			quality -= 10;
			buffer.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
		}
		if (recycle) {
			bitmap.recycle();
		}
		return buffer.toByteArray();
	}

	public static void release() {
		buffer = null;
	}
}
