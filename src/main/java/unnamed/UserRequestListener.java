/*
 * Parses a Weibo user reply into a User and hands it to the manager's callback through onUser. An
 * empty reply, or one that User.parse returns null for, produces no callback. Exceptions are only
 * logged.
 */
package unnamed;

import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 微博 OpenAPI 回调接口。  
 */
class UserRequestListener implements RequestListener {

    final WeiboShareManager manager;

    UserRequestListener(WeiboShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(String response) {
        // An empty or null response is ignored without calling the callback.
        if (!TextUtils.isEmpty(response)) {
            // 调用 User#parse 将JSON串解析成User对象
            LogUtil.i(WeiboShareManager.TAG, response);
            User user = User.parse(response);
            if (user != null) {
                manager.callback.onUser(user);
            }
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        LogUtil.e(WeiboShareManager.TAG, e.getMessage());
    }
}
