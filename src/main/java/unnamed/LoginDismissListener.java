package unnamed;

import android.content.DialogInterface;

/**
 * Closes the login error dialog, whichever button was pressed.
 */
class LoginDismissListener implements DialogInterface.OnClickListener {
    final LoginFragmentHandler handler;

    LoginDismissListener(LoginFragmentHandler loginHandler2) {
        this.handler = loginHandler2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
