/*
 * Dialog button listener for PinHandler's error dialog; a click only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class PinDismissListener implements DialogInterface.OnClickListener {
    final PinHandler handler;

    PinDismissListener(PinHandler pinHandler) {
        this.handler = pinHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
