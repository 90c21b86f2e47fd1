/*
 * Closes the dialog whose button was clicked, whichever button it is; PinLikeHandler attaches it
 * to its error dialog's OK button.
 */
package unnamed;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PinLikeHandler handler;

    DismissDialogListener(PinLikeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
