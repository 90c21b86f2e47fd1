package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import me.belrinia.android.recorder.av.CameraEncoder;
import me.belrinia.android.ui.VideoCamera;
import me.belrinia.android.utils.VideoRecorder;

/**
 * VideoCamera's preview surface. Once the surface is ready it configures the camera and starts the
 * preview; while recording it hands each frame, cut to the 480x480 square and turned upright, to
 * the VideoRecorder, and ends the segment (message 4) when the total reaches the maximum.
 */
public class CameraController extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
	final VideoCamera camera;

	public CameraController(VideoCamera camera, Context context, Camera device) {
		super(context);
		this.camera = camera;
		// The camera must be open already: its parameters are read here.
		VideoCamera.setParameters(camera, device.getParameters());
		getHolder().addCallback(this);
	}

	public static void restart(CameraController controller) {
		controller.startPreview();
	}

	private void startPreview() {
		Camera device = VideoCamera.getCamera(camera);
		if (device == null) {
			return;
		}
		if (VideoCamera.isPreviewing(camera)) {
			device.stopPreview();
			VideoCamera.setPreviewing(camera, false);
		}
		try {
			device.setPreviewDisplay(getHolder());
		} catch (IOException e) {
			Log.e(VideoCamera.getTag(), "setPreviewDisplay", e);
		}
		device.setPreviewCallback(this);
		device.startPreview();
		VideoCamera.setPreviewing(camera, true);
	}

	public void stop() {
		camera.stopPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera device) {
		int width = VideoCamera.getPreviewWidth(camera), height = VideoCamera.getPreviewHeight(camera);
		if (!VideoCamera.isRecording() || height < 480 || data.length < width * height * 3 / 2) {
			return;
		}
		synchronized (VideoCamera.getFrameLock(camera)) {
			long elapsed = System.currentTimeMillis() - VideoCamera.getRecordStartTime();
			VideoCamera.setLastRecordTime(elapsed);
			byte[] frame = CameraEncoder.squareFrame(data, width, height, 480,
					VideoCamera.getCameraFacing(camera) == Camera.CameraInfo.CAMERA_FACING_FRONT);
			VideoRecorder.getInstance().recordVideo(frame, elapsed);
			if (elapsed + VideoCamera.getTotalDuration() >= VideoCamera.getMaxDuration()) {
				Handler handler = VideoCamera.getHandler();
				handler.removeMessages(3);
				handler.removeMessages(4);
				handler.sendEmptyMessage(4);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		VideoCamera.configureCamera(camera);
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
