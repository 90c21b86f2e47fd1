/*
 * Drives the camera for AVRecorder: opens the camera with the desired facing, sets an NV21 preview
 * no smaller than the square part, and shows it turned a quarter. While the recorder is recording,
 * squareFrame cuts each preview frame to the centred square and turns it upright, then the frame
 * goes to writeVideoFrame. The desired facing outlives a release, so the next openCamera uses it,
 * but releaseCamera turns the flash choice off.
 */
package me.belrinia.android.recorder.av;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.graphics.ImageFormat;
import android.util.Log;

import java.util.List;

import me.belrinia.android.recorder.view.GLCameraView;

/**
 * Camera side of AVRecorder: opens the desired camera, shows its preview and, while recording,
 * hands each preview frame, cut to the part's square and turned upright, to the recorder.
 */
public class CameraEncoder implements Camera.PreviewCallback, Camera.ErrorCallback {
	private static final String TAG = "CameraEncoder";

	public interface OnCameraErrorListener {
		void onVideoError(int what, int extra);
	}

	private final AVRecorder recorder;
	/** Side of the square frames handed on. */
	private final int size;
	private Camera camera;
	private int desiredCamera = CameraInfo.CAMERA_FACING_BACK;
	private boolean flashOn;
	/**
	 * Read back from the camera after the parameters are set, since the chosen size may be null;
	 * the frame checks and squareFrame use these values.
	 */
	private int previewWidth, previewHeight;
	private GLCameraView display;
	private OnCameraErrorListener errorListener;

	CameraEncoder(AVRecorder recorder, int size) {
		this.recorder = recorder;
		this.size = size;
	}

	public void setOnCameraErrorListener(OnCameraErrorListener listener) {
		errorListener = listener;
	}

	/** CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
	public int getDesiredCamera() {
		return desiredCamera;
	}

	public boolean isFrontCamera() {
		return desiredCamera == CameraInfo.CAMERA_FACING_FRONT;
	}

	void setPreviewDisplay(GLCameraView view) {
		display = view;
	}

	void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			int id = -1;
			CameraInfo info = new CameraInfo();
			// The last camera with the desired facing wins; if none matches, Camera.open() opens
			// the default one.
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == desiredCamera) {
					id = i;
				}
			}
			camera = id >= 0 ? Camera.open(id) : Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			// The smallest preview that holds the square part.
			Camera.Size chosen = null;
			for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
				// Picks the smallest size by area that is at least size by size: for 480, with
				// 320x240, 640x480 and 1280x720 on offer, it picks 640x480. If none fits, the
				// device default stays.
				if (s.width >= size && s.height >= size
						&& (chosen == null || s.width * s.height < chosen.width * chosen.height)) {
					chosen = s;
				}
			}
			if (chosen != null) {
				parameters.setPreviewSize(chosen.width, chosen.height);
			}
			parameters.setPreviewFormat(ImageFormat.NV21);
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			if (flashOn && !isFrontCamera()) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			camera.setParameters(parameters);
			previewWidth = camera.getParameters().getPreviewSize().width;
			previewHeight = camera.getParameters().getPreviewSize().height;
			// Turns only the shown preview; the frames in onPreviewFrame stay in sensor order,
			// which is why squareFrame rotates them.
			camera.setDisplayOrientation(90);
			camera.setErrorCallback(this);
			camera.setPreviewCallback(this);
			if (display != null) {
				camera.setPreviewDisplay(display.getHolder());
			}
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "Camera " + desiredCamera + " failed to open", e);
			releaseCamera();
			if (errorListener != null) {
				errorListener.onVideoError(Camera.CAMERA_ERROR_UNKNOWN, 0);
			}
		}
	}

	void releaseCamera() {
		// the screen shows the flash off when the camera comes back
		flashOn = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	void requestOtherCamera() {
		// The facing flips even with no camera open; only an open camera is reopened, and the
		// release in between turns the flash choice off.
		desiredCamera = isFrontCamera() ? CameraInfo.CAMERA_FACING_BACK : CameraInfo.CAMERA_FACING_FRONT;
		if (camera != null) {
			releaseCamera();
			openCamera();
		}
	}

	void toggleFlash() {
		flashOn = !flashOn;
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// A frame is used only while recording, when the preview is at least size high and the
		// buffer holds a full NV21 frame of w * h * 3 / 2 bytes, e.g. 460800 for 640x480.
		if (recorder.isRecording() && data != null && previewHeight >= size
				&& data.length >= previewWidth * previewHeight * 3 / 2) {
			recorder.writeVideoFrame(squareFrame(data, previewWidth, previewHeight, size, isFrontCamera()));
		}
	}

	@Override
	public void onError(int error, Camera cam) {
		if (errorListener != null) {
			errorListener.onVideoError(error, 0);
		}
	}

	/**
	 * Cuts the centre s x s square out of a w x h NV21 frame from the landscape sensor and turns it
	 * upright: a quarter turn clockwise for the back camera, anticlockwise for the front one.
	 */
	public static byte[] squareFrame(byte[] in, int w, int h, int s, boolean front) {
		byte[] out = new byte[s * s * 3 / 2];
		// The offsets centre the square and are rounded down to even, so the crop starts on a
		// chroma pair: 640x480 with s 480 gives x0 80 and y0 0.
		int x0 = ((w - s) / 2) & ~1, y0 = ((h - s) / 2) & ~1;
		for (int y = 0; y < s; y++) {
			for (int x = 0; x < s; x++) {
				// Back camera: output (x, y) takes crop column y of row s-1-x, so the output's
				// top-left pixel comes from the crop's bottom-left.
				int col = front ? s - 1 - y : y, row = front ? x : s - 1 - x;
				out[y * s + x] = in[(y0 + row) * w + x0 + col];
			}
		}
		int c = s / 2;
		for (int y = 0; y < c; y++) {
			for (int x = 0; x < c; x++) {
				int col = front ? c - 1 - y : y, row = front ? x : c - 1 - x;
				// Chroma rows start after the w * h luma bytes and are w bytes long, holding
				// interleaved pairs at half resolution; 2 * col picks a pair, and because x0 is
				// even the pairs stay aligned.
				int src = w * h + (y0 / 2 + row) * w + x0 + 2 * col;
				int dst = s * s + y * s + 2 * x;
				out[dst] = in[src];
				out[dst + 1] = in[src + 1];
			}
		}
		return out;
	}
}
