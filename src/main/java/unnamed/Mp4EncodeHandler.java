/*
 * Drives video encoding in the editor through Handler messages: 100 pauses playback, starts
 * encoding and begins progress polling, 101 polls and shows the percentage, 102 hides loading and
 * saves the cover, and 103 shows the cant_record_mp4format toast. EncodeFinishedListener posts 102
 * and sets the flag that ends polling.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import me.belrinia.android.R;
import me.belrinia.android.fragments.Mp4EditerFragment;
import me.belrinia.android.utils.VideoEncoder;

public class Mp4EncodeHandler extends Handler {
    final Mp4EditerFragment fragment;

    public Mp4EncodeHandler(Mp4EditerFragment mp4EditerFragment) {
        this.fragment = mp4EditerFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // Skipped when the activity is finishing, so no progress dialog is shown on a
                // closing screen.
                if (!fragment.getActivity().isFinishing()) {
                    fragment.showProgress("", fragment.getString(R.string.toast_videocreating));
                    Mp4EditerFragment.triggerPause(fragment);
                    Mp4EditerFragment.triggerEncode(fragment);
                    sendEmptyMessage(101);
                }
                break;
            case 101:
                // The encoder computes the percentage from the video's duration.
                int percent = VideoEncoder.getInstance().FFmpegProgress(Mp4EditerFragment.getVideoDuration(fragment));
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.setMessage(fragment.getString(R.string.dialog_pecent, Integer.valueOf(percent)));
                }
                // Poll the encoder progress until it is done
                if (percent < 100 && !Mp4EditerFragment.isEncoding(fragment)) {
                    // Re-posts itself every 200 ms: at 40 percent with the flag false another poll
                    // runs; once the flag is true, polling stops even below 100.
                    sendEmptyMessageDelayed(101, 200);
                }
                break;
            case 102:
                Mp4EditerFragment.triggerHideLoading(fragment);
                Mp4EditerFragment.triggerSaveCover(fragment);
                break;
            case 103:
                if (!fragment.getActivity().isFinishing()) {
                    Toast.makeText(fragment.getActivity(), R.string.cant_record_mp4format, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
        }
        super.handleMessage(msg);
    }
}
