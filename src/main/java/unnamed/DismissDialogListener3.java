package unnamed;

import android.content.DialogInterface;

/**
 * Closes the error dialog and nothing else.
 */
class DismissDialogListener3 implements DialogInterface.OnClickListener
{
	final PublishUserFriendsHandler handler;
	DismissDialogListener3(PublishUserFriendsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
