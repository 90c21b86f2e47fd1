package unnamed;

import android.view.View;

import me.belrinia.android.R;
import me.belrinia.android.domain.Pin;

/**
 * Attached only to pins with a positive video id. Plays that pin's video in a VideoDialog.
 */
class PinGridVideoClickListener implements android.view.View.OnClickListener {
	final PinGridAdapter adapter;

	private final Pin pin;

	PinGridVideoClickListener(PinGridAdapter adapter, Pin pin) {
		this.adapter = adapter;
		this.pin = pin;
	}

	@Override
	public void onClick(View view) {
		(new VideoDialog(adapter.context, R.style.CustomDialog, adapter.app, pin)).show();
	}
}
