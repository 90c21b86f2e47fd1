/*
 * Button listener for UserHandler's error dialog; a click only dismisses that dialog.
 */
package unnamed;

import android.content.DialogInterface;

class UserDismissListener implements DialogInterface.OnClickListener
{
	final UserHandler handler;
	UserDismissListener(UserHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
