/*
 * Hides the fragment's loading view for every message, then on message 1 has the fragment sync the
 * user's info; code 0 and unknown codes stop there.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.fragments.UnloginFragment;

public class UnloginUploadHandler extends Handler
{
	final UnloginFragment fragment;
	public UnloginUploadHandler(UnloginFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		fragment.hideLoading();
		switch (msg.what)
		{
			case 0:
				break;
			case 1:
				UnloginFragment.requestSync(fragment);// 同步用户信息
				break;
		}
	}
}
