/*
 * Refreshes the message list off the UI thread: doInBackground runs loadMessages, then
 * onPostExecute, on the UI thread, marks the refresh layout complete.
 */
package unnamed;

import android.os.AsyncTask;

import me.belrinia.android.fragments.MessageFragment;

public class MessageRefreshTask extends AsyncTask {
    final MessageFragment fragment;

    public MessageRefreshTask(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    protected Void fetchMessages(Void... params) {
        MessageFragment.loadMessages(fragment);
        return null;
    }

    protected void showMessageResult(Void result) {
        super.onPostExecute(result);
        MessageFragment.refreshLayoutOf(fragment).setRefreshComplete();
        fragment.getView();
    }

    @Override
    protected Object doInBackground(Object... objs) {
        // The passed parameters are ignored; fetchMessages takes none.
        return fetchMessages();
    }

    @Override
    protected void onPostExecute(Object obj) {
        showMessageResult((Void)obj);
    }
}
