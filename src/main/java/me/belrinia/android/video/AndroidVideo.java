/*
 * Shows a full-screen camera preview and sends each preview frame, as NV21 at 352x288, to an
 * H264Encoder set as the preview callback. The camera is opened when the surface is created,
 * configured and started on each surface change, and stopped and released when the surface is
 * destroyed. surfaceChanged uses the camera opened in surfaceCreated, so these callbacks must
 * arrive in that order.
 */
package me.belrinia.android.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

public class AndroidVideo extends Activity implements Camera.PictureCallback,
		SurfaceHolder.Callback {

	H264Encoder encoder;

	int previewWidth = 352;
	int previewHeight = 288;
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	private Camera camera = null;
	private boolean previewing = false;

	static Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// Make ourselves fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// A running preview is stopped first, because the preview size and format are changed
		// while the preview is stopped.
		if (previewing) {
			camera.stopPreview();
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(previewWidth, previewHeight);
		parameters.setPreviewFormat(ImageFormat.NV21);

		// Each surface change makes a new encoder at the same preview size, and that encoder
		// replaces the previous one as the preview callback.
		encoder = new H264Encoder(previewWidth, previewHeight, this);
		camera.setPreviewCallback(encoder);

		camera.setParameters(parameters);
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
		}
		camera.startPreview();
		previewing = true;

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		camera = Camera.open();
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		if (camera != null) {
			// Stops the encoder, detaches it from the camera and releases the camera; setting
			// camera to null makes a later call here do nothing.
			encoder.stop();
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			}
		} catch (final Exception e) {
		}
	}

}
