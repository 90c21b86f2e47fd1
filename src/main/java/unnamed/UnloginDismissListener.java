/*
 * Dialog button listener tied to UnloginSyncHandler; a click only dismisses the dialog it was
 * pressed in.
 */
package unnamed;

import android.content.DialogInterface;

class UnloginDismissListener implements DialogInterface.OnClickListener
{
	final UnloginSyncHandler handler;
	UnloginDismissListener(UnloginSyncHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
