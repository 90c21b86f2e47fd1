/*
 * Opens ActivityUser for the pin's author, passing the username as userName.
 * FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an ActivityUser already in the task and close the
 * activities above it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Pin;
import me.belrinia.android.ui.ActivityUser;

class PinUserClickListener implements android.view.View.OnClickListener {
	final PinGridAdapter adapter;

	private final Pin pin;

	PinUserClickListener(PinGridAdapter adapter, Pin pin) {
		this.adapter = adapter;
		this.pin = pin;
	}

	@Override
	public void onClick(View view) {
		Intent userIntent = new Intent(adapter.context, ActivityUser.class);
		userIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		userIntent.putExtra("userName", pin.getUser().getUsername());
		adapter.context.startActivity(userIntent);
	}
}
