/*
 * Dialog button callback that only dismisses the dialog; UserFollowHandler attaches it to the
 * error dialog's OK button.
 */
package unnamed;

import android.content.DialogInterface;

class UserFollowDismissListener implements android.content.DialogInterface.OnClickListener {
	final UserFollowHandler handler;

	UserFollowDismissListener(UserFollowHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
