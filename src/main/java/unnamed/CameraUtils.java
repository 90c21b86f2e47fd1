package unnamed;

import android.hardware.Camera;

/**
 * Camera facts the recorders ask for.
 */
public class CameraUtils {

	/** True when the device has more than one camera, so the user can switch between them. */
	public static boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() > 1;
	}
}
