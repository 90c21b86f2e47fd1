package unnamed;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import me.belrinia.android.R;
import me.belrinia.android.video.VideoCamera2;

public class PreviewSetupTask extends AsyncTask<String, Void, Boolean>{
    final VideoCamera2 camera;

	public PreviewSetupTask(VideoCamera2 camera) {
		this.camera = camera;
	}
	/**
	 * Runs on the background thread. Touch is enabled even when opening fails; the result goes to
	 * setupPreview.
	 */
	protected Boolean prepareInBackground(String... params){
		boolean success = VideoCamera2.tryOpenCamera(camera);
		if (!VideoCamera2.isTouchable(camera)) {
			VideoCamera2.setTouchable(camera, true);
		}
		return success;
	}
	protected void setupPreview(Boolean isSuccess) {
		if (isSuccess && VideoCamera2.getCamera(camera) != null) {
			VideoCamera2.setCameraContainer(camera, (RelativeLayout) camera.findViewById(R.id.main_rl_for_camera));
			// Old children are cleared so a second run does not stack another preview in the
			// container.
			if (VideoCamera2.getCameraContainer(camera) != null && 
					VideoCamera2.getCameraContainer(camera).getChildCount() > 0) {
				VideoCamera2.getCameraContainer(camera).removeAllViews();
			}
			VideoCamera2.setPreview(camera, new CameraPreviewView(camera, camera, VideoCamera2.getCamera(camera)));
			VideoCamera2.setupCameraParameters(camera);
			// Full screen width, with height scaled by previewWidth/previewHeight; e.g. 1080 wide
			// with a 640x480 preview gives 1440 high.
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(VideoCamera2.getScreenWidth(camera),
					(int) (VideoCamera2.getScreenWidth(camera) * (VideoCamera2.getPreviewWidth(camera) / (VideoCamera2.getPreviewHeight(camera) * 1.0F))));
			localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
			// An opaque black view starts one screen width down, covering everything below a
			// square area at the top.
			localLayoutParams2.topMargin = VideoCamera2.getScreenWidth(camera);
			View localView = new View(camera);
			localView.setFocusable(false);
			localView.setBackgroundColor(-16777216);
			localView.setFocusableInTouchMode(false);
			VideoCamera2.getCameraContainer(camera).addView(VideoCamera2.getPreview(camera), localLayoutParams);
			VideoCamera2.getCameraContainer(camera).addView(localView, localLayoutParams2);
			VideoCamera2.getCameraContainer(camera).setOnTouchListener(camera);
			VideoCamera2.getSwitchCameraButton(camera).setOnClickListener(camera);
			if (VideoCamera2.getFacing(camera) == Camera.CameraInfo.CAMERA_FACING_FRONT){
				VideoCamera2.getFlashButton(camera).setVisibility(View.GONE);
			}
				
			else
				VideoCamera2.getFlashButton(camera).setVisibility(View.VISIBLE);
		} else {
			VideoCamera2.showCameraError(camera);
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
