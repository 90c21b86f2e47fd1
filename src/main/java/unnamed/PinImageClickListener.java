/*
 * Opens a VideoDialog in the CustomDialog style for the tapped pin; PinAdapter attaches this
 * listener only to pins that have a video id.
 */
package unnamed;

import android.view.View;

import me.belrinia.android.R;
import me.belrinia.android.domain.Pin;

class PinImageClickListener implements View.OnClickListener {

    final PinAdapter adapter;

    private final Pin pin;

    PinImageClickListener(PinAdapter adapter, Pin pin) {
        this.adapter = adapter;
        this.pin = pin;
    }

    @Override
    public void onClick(View v) {
        VideoDialog videoDialog = new VideoDialog(adapter.context, R.style.CustomDialog, adapter.app,pin);
        videoDialog.show();
    }
}
