/*
 * Task callback whose only work is running the video encoder with the editor fragment's encode
 * arguments; the prepare and complete hooks do nothing.
 */
package unnamed;

import me.belrinia.android.fragments.Mp4EditerFragment;
import me.belrinia.android.utils.VideoEncoder;

public class EditorEncodeCallback implements TaskCallback {
    final Mp4EditerFragment fragment;

    public EditorEncodeCallback(Mp4EditerFragment mp4EditerFragment) {
        this.fragment = mp4EditerFragment;
    }

    @Override
    public void doWork() {
        VideoEncoder.getInstance().FFmpegRun(Mp4EditerFragment.getEncodeArgs(fragment));
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onComplete() {
    }
}
