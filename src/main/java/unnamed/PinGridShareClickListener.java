package unnamed;

import android.view.View;

import me.belrinia.android.domain.Pin;

/**
 * Opens a new share dialog with the row's pin on each click.
 */
class PinGridShareClickListener implements android.view.View.OnClickListener {
	final PinGridAdapter adapter;
	private final Pin pin;

	PinGridShareClickListener(PinGridAdapter adapter, Pin pin) {
		this.adapter = adapter;
		this.pin = pin;
	}

	@Override
	public void onClick(View view) {
		(new ShareDialog(adapter.context, pin)).show();
	}
}
