/*
 * Handles the user screen's request results: message 1 passes the fragment's stored response to
 * handleUserResponse, and message 2 shows a dialog with the bundle's "error" text and an OK
 * button.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.UserFragment;

public class UserHandler extends Handler
{
	final UserFragment fragment;
	public UserHandler(UserFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				final String path = fragment.getRequestPath();
				// Only the user-info path is handled; other paths are dropped, and a null path
				// throws.
				if (path.equals("baby/getUserInfo"))
				{
					UserFragment.handleUserResponse(fragment, fragment.getResponse());
				}
				break;
			case 2:
				DialogBuilder dialog = new DialogBuilder(UserFragment.getFragmentContext(fragment));
				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitleText("Oh,Sorry!");
				dialog.setMessageText(msg.getData().getString("error"));
				dialog.addNeutralButton(R.string.dialog_ok, new UserDismissListener(this));
				dialog.show();
				break;
		}
	}
}
