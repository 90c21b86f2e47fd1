/*
 * On message 1 it logs the user out through the fragment's app and refreshes the settings screen's
 * login state; other codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.fragments.SettingsFragment;

public class SettingsMessageHandler extends Handler
{
	final SettingsFragment fragment;
	public SettingsMessageHandler(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void dispatchMessage(Message msg)
	{
		if (msg.what == 1)
		{
			fragment.app.logout();
			SettingsFragment.refreshLoginOf(fragment);
		}
	}
}
