/*
 * Refreshes the tag screen's pins on a background thread in doInBackground, then, back on the main
 * thread, marks the fragment's pull-to-refresh layout complete.
 */
package unnamed;

import android.os.AsyncTask;

import me.belrinia.android.fragments.TagFragment;

public class TagRefreshTask extends AsyncTask<Void, Void, Void>
{
	final TagFragment fragment;
	public TagRefreshTask(TagFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		TagFragment.requestPinsFor(fragment);
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		TagFragment.getPullToRefreshLayout(fragment).setRefreshComplete();
		fragment.getView();
	}
}
