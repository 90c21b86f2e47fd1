package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.video.MediaObject;

/**
 * Answer of the discard dialog: what 1 drops the theme choice and closes the preview screen.
 */
public class ExitConfirmListener extends Handler {
    final VideoMediaPreview activity;

    public ExitConfirmListener(VideoMediaPreview activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            MediaObject mediaObject = VideoMediaPreview.getMediaObject(activity);
            if (mediaObject != null) {
                mediaObject.mThemeObject = null;
            }
            activity.finish();
        }
    }
}
