package unnamed;

import android.content.Context;
import android.os.Handler;

import me.belrinia.android.video.MediaObject;

public class UiDialogs {

	/** Same confirm dialog as UiUtils.showDialog. */
	public static void showDialog(Context context, String title, String message, String unused1,
			int buttons, String unused2, String unused3, Handler handler) {
		UiUtils.showDialog(context, title, message, unused1, buttons, unused2, unused3, handler);
	}

	/** Writes the recording's object file; true when it was written. */
	public static boolean isValid(MediaObject mediaObject) {
		return MediaObjectUtils.saveMediaObject(mediaObject);
	}
}
