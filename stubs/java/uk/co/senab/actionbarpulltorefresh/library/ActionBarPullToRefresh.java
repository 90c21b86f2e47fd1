// Stand-in for ActionBar-PullToRefresh's setup builder (uk.co.senab.actionbarpulltorefresh).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    /**
     * Only the all-children mode and the listener exist here; the library's builder also takes
     * chosen children and an options object.
     */
    public static class SetupWizard {
        private final Activity activity;
        private boolean allChildrenArePullable;
        private OnRefreshListener listener;

        SetupWizard(Activity activity) {
            this.activity = activity;
        }

        public SetupWizard allChildrenArePullable() {
            allChildrenArePullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(activity, listener, allChildrenArePullable);
        }
    }
}
