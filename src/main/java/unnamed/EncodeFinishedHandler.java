package unnamed;

import me.belrinia.android.ui.VideoCamera;
import me.belrinia.android.ui.VideoMediaPreview;

/**
 * End of an encode: on the preview screen it stops the progress polling and posts 102; on
 * VideoCamera it opens the editor with the joined video (as VideoCameraEditorLauncher).
 */
public class EncodeFinishedHandler implements OnEncodeFinishedListener {
    final VideoMediaPreview activity;
    final OnEncodeFinishedListener cameraListener;

    public EncodeFinishedHandler(VideoMediaPreview activity) {
        this.activity = activity;
        this.cameraListener = null;
    }

    public EncodeFinishedHandler(VideoCamera camera) {
        this.activity = null;
        this.cameraListener = new VideoCameraEditorLauncher(camera);
    }

    @Override
    public void onEncodeFinished(int status) {
        if (cameraListener != null) {
            cameraListener.onEncodeFinished(status);
            return;
        }
        VideoMediaPreview.setEncoding(activity, true);
        VideoMediaPreview.getHandler(activity).removeMessages(101);
        VideoMediaPreview.getHandler(activity).sendEmptyMessage(102);
    }
}
