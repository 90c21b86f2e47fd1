/*
 * Logs the JSON from a Weibo info request and passes it to the callback's onResult.
 */
package unnamed;

import android.util.Log;

import org.json.JSONObject;

class QqWeiboInfoListener extends QqBaseListener {

    QqWeiboInfoListener(QqShareManager manager) {
        super(manager);
    }

    @Override
    protected void onJsonComplete(JSONObject pValues) {
        Log.d(QqShareManager.TAG, "values:" + pValues);
        manager.callback.onResult(pValues);
    }
}
