/*
 * Opens ActivityUsers for the pin's likers, passing like_count, pinId and a userType of 0. The pin
 * is captured when the row is bound, so the count sent is the one from bind time.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Pin;
import me.belrinia.android.ui.ActivityUsers;

class PinLikeUsersClickListener implements android.view.View.OnClickListener {
	final PinGridAdapter adapter;

	private final Pin pin;

	PinLikeUsersClickListener(PinGridAdapter adapter, Pin pin) {
		this.adapter = adapter;
		this.pin = pin;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context, ActivityUsers.class);
		intent.putExtra("like_count", pin.getLike_count());
		intent.putExtra("pinId", pin.getPin_id());
		intent.putExtra("userType", 0);
		adapter.context.startActivity(intent);
	}
}
