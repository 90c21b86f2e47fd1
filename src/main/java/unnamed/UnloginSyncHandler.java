/*
 * Handles UnloginFragment's results on this handler's thread: message 1 hands the sync-login
 * response to handleLoginData, and message 2 shows an error dialog; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.UnloginFragment;

public class UnloginSyncHandler extends Handler
{
	final UnloginFragment fragment;
	public UnloginSyncHandler(UnloginFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		    case 1:
			    // The path and the response are read from the fragment when the message arrives,
			    // not from the message.
			    final String path = fragment.getRequestPath();
				// Only a "dopost/getSyncLogin" response is handled. what 2 shows the "error" extra
				// in a dismissible dialog.
				if (path.equals("dopost/getSyncLogin"))
				{
					UnloginFragment.handleLoginData(fragment, fragment.getResponse());
				} 
				break;
			case 2:
				DialogBuilder dialog = new DialogBuilder(UnloginFragment.getFragmentContext(fragment));
				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitleText("Oh,Sorry!");
				// The error text comes in the message's Bundle under "error"; if that key is
				// missing the message text is null.
				dialog.setMessageText(msg.getData().getString("error"));
				dialog.addNeutralButton(R.string.dialog_ok, new UnloginDismissListener(this));
				dialog.show();
				break;
		}
	}
}
