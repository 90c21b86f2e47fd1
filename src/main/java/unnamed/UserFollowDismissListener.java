package unnamed;

import android.content.DialogInterface;

/**
 * Neutral button action that only dismisses the error dialog.
 */
class UserFollowDismissListener implements android.content.DialogInterface.OnClickListener {
	final UserFollowHandler handler;

	UserFollowDismissListener(UserFollowHandler handler1) {
		handler = handler1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
