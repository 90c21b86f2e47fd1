package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

public class CommonUtils {

	/** The recorder's encoder settings; every profile uses EncoderConfig's defaults. */
	public static EncoderConfig getEncoderConfig(int profile) {
		return new EncoderConfig();
	}

	public static List<Camera.Size> getSupportedPreviewSizes(Camera camera) {
		return camera.getParameters().getSupportedPreviewSizes();
	}

	/**
	 * Degrees to pass to Camera.setDisplayOrientation so the preview stands upright for the
	 * activity's current rotation; the front camera's preview is mirrored.
	 */
	public static int getDisplayOrientation(Activity activity, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
