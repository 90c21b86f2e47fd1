/*
 * Reacts to the encoder finishing: it sets the editor fragment's encoding flag to true, cancels
 * any queued message 101 and posts 102 on the fragment's handler.
 */
package unnamed;

import me.belrinia.android.fragments.Mp4EditerFragment;

public class EncodeFinishedListener implements OnEncodeFinishedListener {
    final Mp4EditerFragment fragment;

    public EncodeFinishedListener(Mp4EditerFragment mp4EditerFragment) {
        this.fragment = mp4EditerFragment;
    }

    @Override
    public void onEncodeFinished(int result) {
        // In Mp4EncodeHandler, a true flag is one of the two conditions that stop the 101 progress
        // polling.
        Mp4EditerFragment.setEncoding(fragment, true);
        Mp4EditerFragment.getHandler(fragment).removeMessages(101);
        Mp4EditerFragment.getHandler(fragment).sendEmptyMessage(102);
    }
}
