/*
 * Shows a ShareDialog for the pin whose options control was tapped, building a new dialog on each
 * tap.
 */
package unnamed;

import android.view.View;

import me.belrinia.android.domain.Pin;

class PinOptionsClickListener implements View.OnClickListener {

    final PinAdapter adapter;
    private final Pin pin;

    PinOptionsClickListener(PinAdapter adapter, Pin pin) {
        this.adapter = adapter;
        this.pin = pin;
    }

    @Override
    public void onClick(View v) {

            ShareDialog otpionsDialog = new ShareDialog(adapter.context,pin);

            otpionsDialog.show();

    }
}
