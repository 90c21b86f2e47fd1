/*
 * Opens ActivityTag for the tapped row of the discovery list, passing that tag's id and name as
 * the "tag_id" and "tag" extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.DiscoveryFragment;
import me.belrinia.android.ui.ActivityTag;

public class DiscoveryItemClickListener implements AdapterView.OnItemClickListener {

	final DiscoveryFragment fragment;

	public DiscoveryItemClickListener(DiscoveryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(fragment.getActivity(), ActivityTag.class);
		// The row position is used directly as an index into getOther_tags(), so the adapter must
		// list those tags in the same order. A position past the end of that list throws.
		intent.putExtra("tag_id",
				DiscoveryFragment.getTags(fragment).getOther_tags().get(position)
						.getTag_id());
		intent.putExtra("tag", DiscoveryFragment.getTags(fragment).getOther_tags()
				.get(position).getTag_name());
		fragment.startActivity(intent);
	}

}
