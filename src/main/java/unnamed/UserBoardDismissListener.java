/*
 * Button listener for UserBoardHandler's error dialog; a click only dismisses that dialog and
 * leaves board data alone.
 */
package unnamed;

import android.content.DialogInterface;

class UserBoardDismissListener implements DialogInterface.OnClickListener
{
	final UserBoardHandler handler;
	UserBoardDismissListener(UserBoardHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
