package unnamed;

import android.content.DialogInterface;

/**
 * The OK button only dismisses the dialog. The handler reference is unused.
 */
class DiscoveryDismissListener implements DialogInterface.OnClickListener {
	final DiscoveryHandler handler;

	DiscoveryDismissListener(DiscoveryHandler discoveryhandler) {
		handler = discoveryhandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
