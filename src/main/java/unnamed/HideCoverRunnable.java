/*
 * Hides the pin view's cover image; VideoReadyListener posts it with a 200 ms delay once a video
 * path is ready.
 */
package unnamed;

import android.view.View;

import me.belrinia.android.fragments.PinFragment;

class HideCoverRunnable implements Runnable {
    final VideoReadyListener listener;

    HideCoverRunnable(VideoReadyListener videoReadyListener) {
        this.listener = videoReadyListener;
    }

    @Override
    public void run() {
        // The fragment is reached through the listener.
        PinFragment.getViewHolder(listener.fragment).coverImage.setVisibility(View.GONE);
    }
}
