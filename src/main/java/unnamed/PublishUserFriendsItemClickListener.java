/*
 * Tapping a friend row flips its checkbox, writes the new state into the adapter's static
 * checked-state map under that row's position, and has the fragment refresh its selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.PublishUserFriendsFragment;

public class PublishUserFriendsItemClickListener implements AdapterView.OnItemClickListener
{
	final PublishUserFriendsFragment fragment;
	public PublishUserFriendsItemClickListener(PublishUserFriendsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Every row view must carry a UserViewHolder as its tag, or this cast fails.
		UserViewHolder viewHolder = (UserViewHolder) view.getTag();
		viewHolder.checkBox.toggle();
		UserSelectAdapter.getCheckedStates().put(position, viewHolder.checkBox.isChecked());
		PublishUserFriendsFragment.refreshSelectionOf(fragment);
	}

}
