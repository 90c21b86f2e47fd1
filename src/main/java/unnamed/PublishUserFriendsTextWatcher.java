/*
 * A text watcher that acts only after an edit has been applied. It reads the search box's current
 * text and passes it to the fragment's friend fetch; the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import me.belrinia.android.fragments.PublishUserFriendsFragment;

/**
 * Searches the friends again with the text of the search box whenever it changes.
 */
public class PublishUserFriendsTextWatcher implements TextWatcher
{
	final PublishUserFriendsFragment fragment;
	public PublishUserFriendsTextWatcher(PublishUserFriendsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// The text is read from the fragment's search field rather than from s, so every change,
		// including one that empties the box, starts a new fetch.
		PublishUserFriendsFragment.fetchFriendsOf(fragment,
				PublishUserFriendsFragment.searchEditOf(fragment).getText().toString());
	}
}
