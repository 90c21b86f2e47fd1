/*
 * Confirm button of the new-board dialog: a blank name gets a toast and an early return, and
 * anything else closes the dialog and submits the board through the fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import me.belrinia.android.R;
import me.belrinia.android.fragments.UserBoardFragment;

public class UserBoardConfirmListener implements DialogInterface.OnClickListener
{
	final UserBoardFragment fragment;
	private final EditText editText;
	public UserBoardConfirmListener(UserBoardFragment fragment, EditText editText)
	{
		this.fragment = fragment;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Stored before the check, so a rejected blank entry still replaces the fragment's
		// previous name.
		UserBoardFragment.setBoardName(fragment,editText.getText().toString());
		if (AppUtils.isBlank(UserBoardFragment.getBoardName(fragment)))
		{
			Toast.makeText(UserBoardFragment.getFragmentContext(fragment), UserBoardFragment.getFragmentContext(fragment).getString(R.string.tips_post_board_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.dismiss();
		UserBoardFragment.submitNewBoard(fragment);
	}
}
