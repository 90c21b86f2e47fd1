package unnamed;

import android.content.DialogInterface;

/**
 * Only closes the error dialog; nothing else follows.
 */
class UnloginDismissListener implements DialogInterface.OnClickListener
{
	final UnloginMessageHandler handler;
	UnloginDismissListener(UnloginMessageHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
