package unnamed;

import android.content.DialogInterface;

/**
 * Neutral-button listener that only dismisses the dialog it belongs to.
 */
class DismissClickListener3 implements DialogInterface.OnClickListener {
    final UsersHandler handler;

    DismissClickListener3(UsersHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
