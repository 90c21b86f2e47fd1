package unnamed;

import android.content.DialogInterface;

/**
 * The OK button only dismisses the dialog. The handler reference is unused.
 */
class HomeDismissListener implements DialogInterface.OnClickListener {
	final HomeHandler handler;

	HomeDismissListener(HomeHandler homehandler) {
		handler = homehandler;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
