/*
 * Dialog button listener for LoginSyncHandler's error dialog; a click only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class LoginSyncDismissListener implements DialogInterface.OnClickListener {
    final LoginSyncHandler handler;

    LoginSyncDismissListener(LoginSyncHandler loginSyncHandler) {
        this.handler = loginSyncHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
