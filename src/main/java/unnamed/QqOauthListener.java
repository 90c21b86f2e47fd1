/*
 * QQ login listener that passes the completed JSON response to the callback's onJson.
 */
package unnamed;

import org.json.JSONObject;

class QqOauthListener extends QqBaseListener {

    QqOauthListener(QqShareManager manager) {
        super(manager);
    }

    @Override
    protected void onJsonComplete(JSONObject pValues) {
        manager.callback.onJson(pValues);
    }
}
