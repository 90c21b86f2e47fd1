/*
 * Handles a tap on a row's like count. When logged in, it stores this row's position and the
 * action in the adapter, updates the pin locally through updateLike, and then calls
 * sendLikeRequest, which reads those two fields. When logged out, it broadcasts an intent with the
 * action string set below.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Pin;

class PinLikeClickListener implements android.view.View.OnClickListener {
	final PinGridAdapter adapter;
	private final int position;
	private final Pin pin;

	PinLikeClickListener(PinGridAdapter adapter, int position, Pin pin) {
		this.adapter = adapter;
		this.position = position;
		this.pin = pin;
	}

	@Override
	public void onClick(final View view) {
		if (adapter.app.isLoggedIn()) {
			adapter.position = position;
			if (pin.getLiked() == 1L) {
				adapter.likeAction = "unlike";
				adapter.updateLike(adapter.position, 0);
				adapter.sendLikeRequest();

			} else {
				RichTextUtils.animateView(view, 1.1F);
				adapter.likeAction = "like";
				adapter.updateLike(adapter.position, 1);
				adapter.sendLikeRequest();
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("me.belrinia.logindialog");
			adapter.context.sendBroadcast(intent);
		}
	}
}
