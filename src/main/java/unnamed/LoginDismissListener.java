package unnamed;

import android.content.DialogInterface;

/**
 * Closes the login error dialog, whichever button was pressed.
 */
class LoginDismissListener implements DialogInterface.OnClickListener {
    final LoginHandler2 handler;

    LoginDismissListener(LoginHandler2 loginHandler2) {
        this.handler = loginHandler2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
