/*
 * Handles the friend picker's request results on the handler's thread: message 1 delivers the
 * response stored on the fragment, and message 2 shows a dialog with the bundle's "error" text and
 * an OK button that dismisses it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.PublishUserFriendsFragment;

public class PublishUserFriendsHandler extends Handler
{
	final PublishUserFriendsFragment fragment;
	public PublishUserFriendsHandler(PublishUserFriendsFragment fragment)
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
				// Only the user-friends path is delivered; other paths are dropped, and a null
				// path throws.
				if (path.equals("baby/getUserFriends"))
				{
					PublishUserFriendsFragment.deliverResponse(fragment, fragment.getResponse());
				}
				break;
			case 2:
				DialogBuilder dialog = new DialogBuilder(PublishUserFriendsFragment.contextOf(fragment));
				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitleText("Oh,Sorry!");
				dialog.setMessageText(msg.getData().getString("error"));
				dialog.addNeutralButton(R.string.dialog_ok, new PublishUserFriendsErrorDismissListener(this));
				dialog.show();
				break;
		}
	}
}
