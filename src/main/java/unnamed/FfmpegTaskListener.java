package unnamed;

import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.utils.VideoEncoder;

/**
 * Runs the FFmpeg command built by the preview screen; the prepare and complete callbacks do nothing.
 */
public class FfmpegTaskListener implements TaskCallback {
    final VideoMediaPreview activity;

    public FfmpegTaskListener(VideoMediaPreview activity) {
        this.activity = activity;
    }

    @Override
    public void doWork() {
        VideoEncoder.getInstance().FFmpegRun(VideoMediaPreview.getEncodeArgs(activity));
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onComplete() {
    }
}
