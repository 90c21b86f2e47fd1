/*
 * Dialog button listener for the board screen that only dismisses the dialog, leaving the
 * fragment's board name untouched.
 */
package unnamed;

import android.content.DialogInterface;

import me.belrinia.android.fragments.UserBoardFragment;

public class UserBoardCancelListener implements DialogInterface.OnClickListener
{
	final UserBoardFragment fragment;
	public UserBoardCancelListener(UserBoardFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
