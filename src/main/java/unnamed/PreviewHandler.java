/*
 * Runs the preview screen's final encode on the main thread. The start message shows a progress
 * dialog, pauses playback, starts the encode and sends the first poll. Each poll asks VideoEncoder
 * for a percent computed against the video duration, writes it into the dialog and re-posts itself
 * after a delay. The done message hands control back to the activity.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.utils.VideoEncoder;

/**
 * Codes: 100 starts the final encode, 101 polls its progress, 102 handles completion.
 */
public class PreviewHandler extends Handler {
    final VideoMediaPreview activity;

    public PreviewHandler(VideoMediaPreview activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case VideoMediaPreview.MSG_START_ENCODE:
                // A finishing activity skips the whole start, so no encode begins and no polling
                // is queued.
                if (!activity.isFinishing()) {
                    activity.showProgress("", activity.getString(R.string.toast_videocreating));
                    VideoMediaPreview.pausePlayback(activity);
                    VideoMediaPreview.startFinalEncodeFor(activity);
                    sendEmptyMessage(VideoMediaPreview.MSG_ENCODE_PROGRESS);
                }
                break;
            case VideoMediaPreview.MSG_ENCODE_PROGRESS:
                // If mProgressDialog is null the polling still goes on; only the text update is
                // skipped.
                int percent = VideoEncoder.getInstance().FFmpegProgress(VideoMediaPreview.getVideoDuration(activity));
                if (activity.mProgressDialog != null) {
                    activity.mProgressDialog.setMessage(activity.getString(R.string.dialog_pecent, Integer.valueOf(percent)));
                }
                // Polls every 200 ms until 100 or until the finish listener sets the flag.
                if (percent < 100 && !VideoMediaPreview.isEncodingFor(activity)) {
                    sendEmptyMessageDelayed(VideoMediaPreview.MSG_ENCODE_PROGRESS, 200);
                }
                break;
            case VideoMediaPreview.MSG_ENCODE_DONE:
                VideoMediaPreview.onEncodeDoneFor(activity);
                break;
        }
        // Every message, whether matched above or not, is also passed on to the base
        // handleMessage.
        super.handleMessage(msg);
    }
}
