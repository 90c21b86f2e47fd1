/*
 * Static helpers about the running device: converting dp to pixels with the current display
 * metrics, checking API levels, looking for a camera-flash feature, and matching the device model
 * string.
 */
package unnamed;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;

public class DeviceUtils {

	public static int dpToPx(Context context, float dp) {
		// The cast truncates toward zero, so 1.5 dp at density 1.5 gives (int) 2.25 = 2 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasCameraFlash(PackageManager manager) {
		boolean result = false;
		if (manager != null) {
			// Scans the full list of system features; a null manager, a null array or null entries
			// all lead to false.
			FeatureInfo[] infos = manager.getSystemAvailableFeatures();
			if (infos != null) {
				for (FeatureInfo info : infos) {
					if (info != null) {
						if (PackageManager.FEATURE_CAMERA_FLASH
								.equals(info.name)) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	public static boolean modelContains(String... models) {
		boolean result = false;
		String src = getDeviceModel();
		if (models != null && src != null) {
			for (String model : models) {
				// A case-sensitive substring match, so "Nexus" matches a model of "Nexus 5"; the
				// first hit ends the loop.
				if (src.indexOf(model) != -1) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static String getDeviceModel() {
		return AppUtils.trimToEmpty(Build.MODEL);
	}

}
