/*
 * Refreshes the hot list in the background: doInBackground calls refreshPins off the UI thread,
 * then onPostExecute, on the UI thread, marks the pull-to-refresh layout complete.
 */
package unnamed;

import android.os.AsyncTask;

import me.belrinia.android.fragments.HotFragment;

public class HotRefreshTask extends AsyncTask {
    final HotFragment fragment;

    public HotRefreshTask(HotFragment hotFragment) {
        this.fragment = hotFragment;
    }

    protected Void fetchHot(Void... params) {
        HotFragment.refreshPins(fragment);
        return null;
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);
        HotFragment.getRefreshLayout(fragment).setRefreshComplete();
        fragment.getView();
    }

    @Override
    protected Object doInBackground(Object... objs) {
        // The AsyncTask parameters are raw Object arrays, so the raw overrides cast and delegate
        // to the typed methods.
        return fetchHot((Void[]) objs);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showResult((Void)obj);
    }
}
