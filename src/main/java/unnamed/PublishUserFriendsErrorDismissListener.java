/*
 * A dialog click listener that dismisses whatever dialog it is attached to, for any value of
 * which.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Closes the error dialog and nothing else.
 */
class PublishUserFriendsErrorDismissListener implements DialogInterface.OnClickListener
{
	final PublishUserFriendsHandler handler;
	PublishUserFriendsErrorDismissListener(PublishUserFriendsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
