/*
 * Opens the camera off the UI thread, then on the UI thread builds the preview layout. The layout
 * is a CameraPreviewView as wide as the screen with a height set by the preview's aspect ratio,
 * and a black cover view starting one screen width down, so only a square of the preview shows.
 * doInBackground hands off to prepareInBackground and onPostExecute to setupPreview. If opening
 * fails or the camera is null, the camera error is shown instead.
 */
package unnamed;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import me.belrinia.android.R;
import me.belrinia.android.video.FrameQueueCamera;

public class PreviewSetupTask extends AsyncTask<String, Void, Boolean>{
    final FrameQueueCamera camera;

	public PreviewSetupTask(FrameQueueCamera camera) {
		this.camera = camera;
	}
	protected Boolean prepareInBackground(String... params){
		boolean success = FrameQueueCamera.tryOpenCamera(camera);
		// Touch is turned back on whether or not the camera opened.
		if (!FrameQueueCamera.isTouchable(camera)) {
			FrameQueueCamera.setTouchable(camera, true);
		}
		return success;
	}
	protected void setupPreview(Boolean isSuccess) {
		if (isSuccess && FrameQueueCamera.getCamera(camera) != null) {
			FrameQueueCamera.setCameraContainer(camera, (RelativeLayout) camera.findViewById(R.id.main_rl_for_camera));
			// Views left over from an earlier setup are removed, so previews and covers don't
			// stack up.
			if (FrameQueueCamera.getCameraContainer(camera) != null && 
					FrameQueueCamera.getCameraContainer(camera).getChildCount() > 0) {
				FrameQueueCamera.getCameraContainer(camera).removeAllViews();
			}
			FrameQueueCamera.setPreview(camera, new CameraPreviewView(camera, camera, FrameQueueCamera.getCamera(camera)));
			FrameQueueCamera.setupCameraParameters(camera);
			// Example: a screen 1080 wide with a 640x480 preview gives a height of 1080 * (640 /
			// 480.0) = 1440; the 1.0F forces floating-point division.
			RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(FrameQueueCamera.getScreenWidth(camera),
					(int) (FrameQueueCamera.getScreenWidth(camera) * (FrameQueueCamera.getPreviewWidth(camera) / (FrameQueueCamera.getPreviewHeight(camera) * 1.0F))));
			previewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The cover is added after the preview, so it draws on top of it; with a 1080-wide
			// screen it starts at 1080 px and hides everything below the square.
			coverParams.topMargin = FrameQueueCamera.getScreenWidth(camera);
			View cover = new View(camera);
			cover.setFocusable(false);
			cover.setBackgroundColor(Color.BLACK);
			cover.setFocusableInTouchMode(false);
			FrameQueueCamera.getCameraContainer(camera).addView(FrameQueueCamera.getPreview(camera), previewParams);
			FrameQueueCamera.getCameraContainer(camera).addView(cover, coverParams);
			// The camera receives the touch and click events here, so FrameQueueCamera implements
			// both listener interfaces.
			FrameQueueCamera.getCameraContainer(camera).setOnTouchListener(camera);
			FrameQueueCamera.getSwitchCameraButton(camera).setOnClickListener(camera);
			// The flash button is hidden for the front camera and shown for any other facing.
			if (FrameQueueCamera.getFacing(camera) == Camera.CameraInfo.CAMERA_FACING_FRONT){
				FrameQueueCamera.getFlashButton(camera).setVisibility(View.GONE);
			}
				
			else
				FrameQueueCamera.getFlashButton(camera).setVisibility(View.VISIBLE);
		} else {
			FrameQueueCamera.showCameraError(camera);
		}
	}
	@Override
	protected Boolean doInBackground(String... params) {
		return prepareInBackground(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		setupPreview(result);
	}
}
