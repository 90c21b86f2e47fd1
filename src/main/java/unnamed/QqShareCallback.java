/*
 * Receives the events the QQ listeners report: start, JSON, result, complete, error and cancel.
 */
package unnamed;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

public interface QqShareCallback {
    public void onStart();

    public void onJson(JSONObject pValues);

    public void onResult(Object obj);

    public void onComplete(Object response);

    public void onError(UiError error);

    public void onCancel();
}
