package unnamed;

import android.os.Build;

public class SystemUiUtils {

	/** Immersive full-screen mode exists from KitKat (API 19) on. */
	public static boolean supportsImmersiveMode() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
