/*
 * Passes user-info replies to the manager's callback, logging the raw response before onComplete.
 * Cancel and error are forwarded unchanged.
 */
package unnamed;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqUserInfoListener implements IUiListener {

    final QqShareManager manager;

    QqUserInfoListener(QqShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        manager.callback.onCancel();
    }

    @Override
    public void onComplete(Object response) {
        // toString here needs a non-null response.
        Log.d(QqShareManager.TAG, response.toString());
        manager.callback.onComplete(response);
    }

    @Override
    public void onError(UiError e) {
        manager.callback.onError(e);
    }

}
