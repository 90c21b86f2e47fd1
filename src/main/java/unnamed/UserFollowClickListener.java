/*
 * Handles a follow button tap. When logged in, it records the row position in the adapter before
 * sendFollowRequest reads it. When logged out, it broadcasts an intent with the action string set
 * below.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class UserFollowClickListener implements View.OnClickListener {
	final UserFollowAdapter adapter;
	private final int position;

	UserFollowClickListener(UserFollowAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (adapter.app.isLoggedIn()) {
			adapter.position = position;
			adapter.sendFollowRequest();
		} else {
			Intent intent = new Intent();
			intent.setAction("me.belrinia.logindialog");
			adapter.context.sendBroadcast(intent);
		}
	}
}
