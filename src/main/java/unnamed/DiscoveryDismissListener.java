/*
 * Closes the error dialog that DiscoveryHandler shows when its neutral button is tapped, whatever
 * the button index.
 */
package unnamed;

import android.content.DialogInterface;

class DiscoveryDismissListener implements DialogInterface.OnClickListener {
	final DiscoveryHandler handler;

	DiscoveryDismissListener(DiscoveryHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
