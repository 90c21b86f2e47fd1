/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package unnamed;

import android.content.DialogInterface;

class HotDismissListener implements DialogInterface.OnClickListener {
    final HotHandler owner;

    HotDismissListener(HotHandler hotHandler) {
        this.owner = hotHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
