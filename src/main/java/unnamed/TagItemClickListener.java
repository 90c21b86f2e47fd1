/*
 * Opens ActivityPin for the tapped row with the pin at that position and the position itself,
 * started for a result under the fragment's request code so the result returns to the fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.TagFragment;
import me.belrinia.android.ui.ActivityPin;

public class TagItemClickListener implements AdapterView.OnItemClickListener
{
	final TagFragment fragment;
	public TagItemClickListener(TagFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(TagFragment.getFragmentContext(fragment), ActivityPin.class);
		// The position indexes the pin list directly, so the list must line up with the rows.
		intent.putExtra("pin", TagFragment.getPins(fragment).getInfo().get(position));
		intent.putExtra("position", position);
		fragment.startActivityForResult(intent, TagFragment.getRequestCode());

	}

}
