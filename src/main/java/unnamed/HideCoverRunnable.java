package unnamed;

import me.belrinia.android.fragments.PinFragment;

class HideCoverRunnable implements Runnable {
    final VideoReadyListener listener;

    HideCoverRunnable(VideoReadyListener videoReadyListener) {
        this.listener = videoReadyListener;
    }

    @Override
    public void run() {
        // 8 is View.GONE; the fragment is reached through the listener.
        PinFragment.getViewHolder(listener.fragment).coverImage.setVisibility(8);
    }
}
