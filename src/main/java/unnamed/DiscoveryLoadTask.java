/*
 * Runs refreshDiscovery off the main thread as an AsyncTask. Afterwards, on the main thread, it
 * marks the fragment's refresh layout complete. doInBackground and onPostExecute only forward to
 * loadData and onDataLoaded, so those two hold the work.
 */
package unnamed;

import android.os.AsyncTask;

import me.belrinia.android.fragments.DiscoveryFragment;

public class DiscoveryLoadTask extends AsyncTask<Void, Void, Void> {

	final DiscoveryFragment fragment;

	public DiscoveryLoadTask(DiscoveryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	protected Void loadData(Void... params) {
		DiscoveryFragment.refreshDiscovery(fragment);
		return null;
	}

	protected void onDataLoaded(Void result) {
		super.onPostExecute(result);
		DiscoveryFragment.getRefreshLayout(fragment).setRefreshComplete();
		fragment.getView();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadData(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDataLoaded(result);
	}
}
