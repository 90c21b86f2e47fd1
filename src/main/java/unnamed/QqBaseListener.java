/*
 * Base QQ SDK listener. Cancel and error go straight to the manager's callback. A completed
 * response is cast to JSONObject and handed to onJsonComplete, which does nothing unless a
 * subclass overrides it.
 */
package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqBaseListener implements IUiListener {
    final QqShareManager manager;

    QqBaseListener(QqShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        manager.callback.onCancel();
    }

    @Override
    public void onComplete(Object response) {
        // A response that is not a JSONObject throws ClassCastException here.
        onJsonComplete((JSONObject) response);

    }

    @Override
    public void onError(UiError error) {
        manager.callback.onError(error);
    }

    protected void onJsonComplete(JSONObject pValues) {
    }
}
