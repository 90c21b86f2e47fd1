package unnamed;

import org.json.JSONObject;

/**
 * Passes the login result JSON to the callback's onJson.
 */
class QqOauthListener extends QqBaseListener {
    final QqShareManager manager;

    QqOauthListener(QqShareManager outer, QqShareManager manager) {
        super(outer);
        this.manager = manager;
    }

    @Override
    protected void onJsonComplete(JSONObject pValues) {
        manager.callback.onJson(pValues);
    }
}
