package unnamed;

import android.view.View;

/**
 * Opens a new share dialog on each click and takes only the adapter's context.
 */
class ShowDialogClickListener implements android.view.View.OnClickListener {
	final PinGridAdapter adapter;

	ShowDialogClickListener(PinGridAdapter adapter1) {
		adapter = adapter1;
	}

	@Override
	public void onClick(View view) {
		(new ShareDialog(adapter.context)).show();
	}
}
