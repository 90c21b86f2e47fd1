/*
 * Closes the error dialog that HomeHandler shows when its neutral button is tapped, whatever the
 * button index.
 */
package unnamed;

import android.content.DialogInterface;

class HomeDismissListener implements DialogInterface.OnClickListener {
	final HomeHandler handler;

	HomeDismissListener(HomeHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
