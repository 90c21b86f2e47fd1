package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import me.belrinia.android.video.MediaObject;

public class DialogUtils {

	/** Same confirm dialog as UiUtils.showDialog. */
	public static void showDialog(Context context, String title, String message, String unused1,
			int buttons, String unused2, String unused3, Handler handler) {
		UiUtils.showDialog(context, title, message, unused1, buttons, unused2, unused3, handler);
	}

	/** Immersive full-screen mode exists from KitKat (API 19) on. */
	public static boolean supportsImmersiveMode() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** Writes the recording's object file; true when it was written. */
	public static boolean writeMediaObjectFile(MediaObject mediaObject) {
		return MediaObjectUtils.saveMediaObject(mediaObject);
	}
}
