/*
 * Shows the progress bar of an ActivityPublisherCrop on message 2000 and hides it on message 2001;
 * other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import me.belrinia.android.ui.ActivityPublisherCrop;

public class CropHandler extends Handler {
    final ActivityPublisherCrop activity;

    public CropHandler(ActivityPublisherCrop crop) {
        this.activity = crop;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                ActivityPublisherCrop.getProgressBar(activity).setVisibility(View.VISIBLE);
                break;
            case 2001:
                // Pending 2000 messages are removed first, so a delayed show cannot make the bar
                // visible again after it has been hidden.
                ActivityPublisherCrop.getHandler(activity).removeMessages(2000);
                ActivityPublisherCrop.getProgressBar(activity).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
