/*
 * Opens the camera on a background thread, then builds the preview on the UI thread.
 * doInBackground calls loadPreview, and onPostExecute hands its Boolean to showResult. showResult
 * puts a camera controller sized to the screen width into the preview container, with a black
 * cover below it. It then wires the touch and click listeners and shows or hides the flash button
 * according to which way the camera faces.
 */
package unnamed;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import me.belrinia.android.R;
import me.belrinia.android.ui.VideoCamera;

/**
 * 异步任务：预览相机画面
 */
public class CameraPreviewTask extends AsyncTask {
    final VideoCamera camera;

    public CameraPreviewTask(VideoCamera camera) {
        this.camera = camera;
    }

    protected Boolean loadPreview(String... strings) {
        // Touch is enabled whatever the camera open returns; only its result decides whether the
        // preview is shown.
        boolean noError = VideoCamera.openCamera(camera);
        if(!VideoCamera.isTouchEnabled(camera)){
            VideoCamera.setTouchEnabled(camera, true);
        }
        return noError;
    }

    protected void showResult(Boolean result) {
        // A failed open or a missing camera shows the error instead.
        if (result && VideoCamera.getCamera(camera) != null) {
            VideoCamera.setPreviewLayout(camera, (RelativeLayout) camera.findViewById(R.id.preview_container));
            // Views left from an earlier run are cleared, so running the task again does not stack
            // a second controller and cover.
            if(VideoCamera.getPreviewLayout(camera) != null && VideoCamera.getPreviewLayout(camera).getChildCount() > 0){
                VideoCamera.getPreviewLayout(camera).removeAllViews();
            }
            VideoCamera.setCameraController(camera, new CameraController(camera, camera, VideoCamera.getCamera(camera)));
            VideoCamera.configureCamera(camera);
            // Height = width × previewWidth / previewHeight, e.g. 720 with 640x480 gives 960; the 1.0f
            // avoids integer division.
            RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(VideoCamera.getScreenWidth(camera), (int) (VideoCamera.getScreenWidth(camera) * (VideoCamera.getPreviewWidth(camera) / (VideoCamera.getPreviewHeight(camera) * 1.0f))));
            videoParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The cover starts one screen width from the top and is added after the controller, so
            // it is drawn over the controller. Only a width-by-width square of preview stays
            // visible above the cover.
            lp.topMargin = VideoCamera.getScreenWidth(camera);
            View cover = new View(camera);
            // The cover takes no focus, so focus stays with the other controls.
            cover.setFocusable(false);
            cover.setBackgroundColor(Color.BLACK);
            cover.setFocusableInTouchMode(false);
            VideoCamera.getPreviewLayout(camera).addView(VideoCamera.getCameraController(camera), videoParam);
            VideoCamera.getPreviewLayout(camera).addView(cover, lp);
            // The VideoCamera itself handles touches on the preview and clicks on the switch
            // button.
            VideoCamera.getPreviewLayout(camera).setOnTouchListener(camera);
            VideoCamera.getSwitchButton(camera).setOnClickListener(camera);
            // The front camera hides the flash button; the back camera shows it.
            if(VideoCamera.getCameraFacing(camera) == Camera.CameraInfo.CAMERA_FACING_FRONT){
                VideoCamera.getFlashButton(camera).setVisibility(View.GONE);
            }else{
                VideoCamera.getFlashButton(camera).setVisibility(View.VISIBLE);
            }
        } else {
            VideoCamera.showCameraError(camera);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs off the UI thread, and any arguments passed to execute are ignored.
        return loadPreview();
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread with the Boolean returned by doInBackground.
        showResult((Boolean) o);
    }
}
