package unnamed;

import android.util.Log;

import org.json.JSONObject;

/**
 * Logs the weibo info JSON, then delivers it through the callback's onResult.
 */
class QqWeiboInfoListener extends QqBaseListener {
    final QqShareManager manager;

    QqWeiboInfoListener(QqShareManager outer, QqShareManager manager) {
        super(outer);
        this.manager = manager;
    }

    @Override
    protected void onJsonComplete(JSONObject pValues) {
        Log.d(QqShareManager.TAG, "values:" + pValues);
        manager.callback.onResult(pValues);
    }
}
