/*
 * Calls refreshPins off the main thread as an AsyncTask. Afterwards, on the main thread, it marks
 * the home refresh layout complete. The overridden AsyncTask methods only forward to loadData and
 * onDataLoaded.
 */
package unnamed;

import android.os.AsyncTask;

import me.belrinia.android.fragments.HomeFragment;

public class HomeLoadTask extends AsyncTask<Void, Void, Void> {

	final HomeFragment fragment;

	public HomeLoadTask(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	protected Void loadData(Void... params) {
		HomeFragment.refreshPins(fragment);
		return null;
	}

	protected void onDataLoaded(Void result) {
		super.onPostExecute(result);
		HomeFragment.getRefreshLayout(fragment).setRefreshComplete();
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
