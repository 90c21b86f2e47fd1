/*
 * Handles the board screen's request results: message 1 routes the fragment's stored response by
 * the last request path, and message 2 swaps the activity's progress for a dialog showing the
 * bundle's "error" text.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.UserBoardFragment;
import me.belrinia.android.ui.ActivityUserBoard;

public class UserBoardHandler extends Handler
{
	final UserBoardFragment fragment;
	public UserBoardHandler(UserBoardFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// a reply that comes after the screen has gone has nowhere to show
		if (fragment.getActivity() == null)
			return;
		switch (msg.what)
		{
			case 1:
				final String path = fragment.getRequestPath();
				// Board-list results go to handleBoardsResponse and new-board results go to
				// handleAddBoardResponse; other paths are dropped, and a null path throws.
				if (path.equals("baby/getUserBoards"))
				{
					UserBoardFragment.handleBoardsResponse(fragment, fragment.getResponse());
				} else if (path.equals("dopost/boardAdd"))
				{
					UserBoardFragment.handleAddBoardResponse(fragment, fragment.getResponse());
				}
				break;
			// The host activity must be an ActivityUserBoard, or the cast on the next line fails.
			case 2:
				((ActivityUserBoard) fragment.getActivity()).hideProgress();
				DialogBuilder dialog = new DialogBuilder(UserBoardFragment.getFragmentContext(fragment));
				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitleText("Oh,Sorry!");
				dialog.setMessageText(msg.getData().getString("error"));
				dialog.addNeutralButton(R.string.dialog_ok, new UserBoardDismissListener(this));
				dialog.show();
				break;
		}
	}

}
