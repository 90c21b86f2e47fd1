package unnamed;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import me.belrinia.android.ui.VideoCamera;

/**
 * 异步任务：预览相机画面
 */
public class CameraPreviewTask extends AsyncTask {
    /**
     * The doInBackground result reaches onPostExecute and is cast back to Boolean there.
     */
    final VideoCamera camera;

    public CameraPreviewTask(VideoCamera camera) {
        this.camera = camera;
    }

    protected Boolean loadPreview(String... strings) {
        // Initialized is set whatever the check returns; only the check result decides whether the
        // preview is shown.
        boolean noError = VideoCamera.checkVideoFile(camera);
        if(!VideoCamera.isInitialized(camera)){
            VideoCamera.setInitialized(camera, true);
        }
        return noError;
    }

    protected void showResult(Boolean result) {
        // A failed check or a missing surface view shows the error instead.
        if (result && VideoCamera.getSurfaceView(camera) != null) {
            VideoCamera.setContainer(camera, (RelativeLayout) camera.findViewById(2131558464));
            // Old children are cleared so repeated runs do not stack previews.
            if(VideoCamera.getPreviewLayout(camera) != null && VideoCamera.getPreviewLayout(camera).getChildCount() > 0){
                VideoCamera.getPreviewLayout(camera).removeAllViews();
            }
            VideoCamera.setPreviewCallback(camera, new CameraPreviewCallback(camera, camera, VideoCamera.getSurfaceView(camera)));
            VideoCamera.initPreview(camera);
            // Height = width × videoWidth / videoHeight, e.g. 720 with 640x480 gives 960; the 1.0f
            // avoids integer division.
            RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(VideoCamera.getScreenWidth(camera), (int) (VideoCamera.getScreenWidth(camera) * (VideoCamera.getVideoWidth(camera) / (VideoCamera.getVideoHeight(camera) * 1.0f))));
            videoParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The black view starts one screen width down, covering everything below a square at
            // the top.
            lp.topMargin = VideoCamera.getScreenWidth(camera);
            View imageView = new View(camera);
            imageView.setFocusable(false);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setFocusableInTouchMode(false);
            VideoCamera.getPreviewLayout(camera).addView(VideoCamera.getVideoView(camera), videoParam);
            VideoCamera.getPreviewLayout(camera).addView(imageView, lp);
            VideoCamera.getPreviewLayout(camera).setOnTouchListener(camera);
            VideoCamera.getActionButton(camera).setOnClickListener(camera);
            // Mode 1 hides the bottom bar; any other mode shows it.
            if(VideoCamera.getMode(camera) == 1){
                VideoCamera.getBottomBar(camera).setVisibility(View.GONE);
            }else{
                VideoCamera.getBottomBar(camera).setVisibility(View.VISIBLE);
            }
        } else {
            VideoCamera.showError(camera);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPreview((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((Boolean) o);
    }
}
