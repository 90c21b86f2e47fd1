/*
 * Opens ActivityPin for the tapped pin, passing the pin object and its row position, and starts it
 * for a result with request code 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.HomeFragment;
import me.belrinia.android.ui.ActivityPin;

public class HomeItemClickListener implements AdapterView.OnItemClickListener {

	final HomeFragment fragment;
	public HomeItemClickListener(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(fragment.getActivity(), ActivityPin.class);
		// position indexes getInfo() directly, so the adapter must list the pins in that same
		// order.
		intent.putExtra("pin", HomeFragment.getPins(fragment).getInfo().get(position));
		intent.putExtra("position", position);
		fragment.startActivityForResult(intent, 1);
	}
}
