/*
 * Starts pin video playback once a local video path is ready: the video container is shown, the
 * progress indicator hidden and playback started.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import me.belrinia.android.fragments.PinFragment;

public class VideoReadyListener implements OnCacheReadyListener {
    final PinFragment fragment;

    public VideoReadyListener(PinFragment pinFragment) {
        this.fragment = pinFragment;
    }

    @Override
    public void onVideoPathReady(String localPath) {
        // A null path (a failed download) changes nothing, so the cover stays.
        if (localPath != null) {
            PinFragment.getViewHolder(fragment).videoContainer.setVisibility(View.VISIBLE);
            PinFragment.getVideoProgress(fragment).setVisibility(View.GONE);
            // The cover image is hidden 200 ms later by HideCoverRunnable rather than at once,
            // leaving it over the view while playback starts.
            new Handler().postDelayed(new HideCoverRunnable(this), 200);
            PinFragment.getVideoView(fragment).setVideoPath(localPath, null);
            PinFragment.getVideoView(fragment).requestFocus();
            PinFragment.getVideoView(fragment).start();
        }
    }
}
