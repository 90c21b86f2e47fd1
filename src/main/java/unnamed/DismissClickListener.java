/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked.
 */
package unnamed;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final LoginHandler handler;
	
	DismissClickListener(LoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
