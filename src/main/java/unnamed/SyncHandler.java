/*
 * Main-thread handler for sync requests. It shows the loading dialog for every message while the
 * activity lives, and what 1 then runs the login sync. The activity is held weakly, so late
 * messages are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import me.belrinia.android.BaseActivity;

public class SyncHandler extends Handler {

	private final WeakReference<BaseActivity> activityRef;

	public SyncHandler(BaseActivity activity) {
		activityRef = new WeakReference<BaseActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		final BaseActivity activity = activityRef.get();
		if (activity != null) {
			LoadingDialog.show(activity, null);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				BaseActivity.syncLogin(activity);
				break;
			}
		}
	}
}
