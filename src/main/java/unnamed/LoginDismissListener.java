package unnamed;

import android.content.DialogInterface;

/**
 * Closes the login error dialog, whichever button was pressed.
 */
class LoginDismissListener implements DialogInterface.OnClickListener {
    final LoginFragmentHandler handler;

    LoginDismissListener(LoginFragmentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
