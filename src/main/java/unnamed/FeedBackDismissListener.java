/*
 * Closes the error dialog that FeedBackHandler shows when its neutral button is tapped, whatever
 * the button index.
 */
package unnamed;

import android.content.DialogInterface;

class FeedBackDismissListener implements DialogInterface.OnClickListener {

	final FeedBackHandler handler;

	FeedBackDismissListener(
			FeedBackHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
