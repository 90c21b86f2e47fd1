/*
 * Deletes the pin shown in the ActivityPin's fragment when message 1 arrives; any other code is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.ui.ActivityPin;

public class PinDeleteConfirmHandler extends Handler {
    final ActivityPin activity;

    public PinDeleteConfirmHandler(ActivityPin activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ActivityPin.getPinFragment(activity).deletePin();
                break;
        }
    }
}
