/*
 * Dialog button listener that only dismisses its dialog.
 */
package unnamed;

import android.content.DialogInterface;

class UserListDismissListener implements DialogInterface.OnClickListener {
    final UsersHandler handler;

    UserListDismissListener(UsersHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
