/*
 * Wraps the QQ SDK. init stores the activity and callback and creates the auth and Tencent
 * objects. startOauth, fetchUserInfo and fetchWeiboInfo start SDK calls, and their listeners route
 * replies into the callback: login reaches onJson, user info reaches onComplete and Weibo info
 * reaches onResult. The QQAuth and Tencent fields are static, so the share methods replace them
 * for every later caller.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Process-wide singleton; init must run before startOauth, which uses the activity, callback and
 * Tencent instance set there.
 */
public class QqShareManager {
	final static String TAG=QqShareManager.class.getSimpleName();
	/**
	 * Set by init and read by every listener, so a listener that fires before init meets a null
	 * callback.
	 */
	protected QqShareCallback callback;
	// QQ认证
	private static QQAuth mQqAuth;
	// QQ分享SDK对象
	private static Tencent mTencent;
	private FragmentActivity m_activity;
	private UserInfo mUserInfo;
	private Weibo weibo = null;

	public static QqShareManager getInstance() {
		return QqSingletonHolder.INSTANCE;
	}
	
	public void init(FragmentActivity pActivity,QqShareCallback pCallback) {
		m_activity=pActivity;
		callback = pCallback;
		mQqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", pActivity);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", m_activity);
	}

	/**
	 * Replaces the shared Tencent instance with one for this activity, and later startOauth calls
	 * use that one.
	 */
	public void shareToQq(FragmentActivity pActivity, Bundle pParams, IUiListener pListener) {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", pActivity);
		mTencent.shareToQQ(pActivity, pParams,pListener);
	}

	public QQAuth getQqAuth() {
		return mQqAuth;
	}

	public void shareToQzone(FragmentActivity pActivity, Bundle pParams, IUiListener pListener) {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", pActivity);
		mTencent.shareToQzone(pActivity, pParams, pListener);
	}
	public void startOauth() {
		Log.d(TAG, "startOauth()");
		QqOauthListener _listener = new QqOauthListener(this);
		
		// The callback hears onStart only after the login has been requested.
		mTencent.loginWithOEM(m_activity, "all", _listener, "10000144", "10000144", "xxxx");
		callback.onStart();
	}
	public void fetchUserInfo() {
		// Does nothing unless an auth object exists and its session is valid.
		if (QqShareManager.getInstance().getQqAuth() != null) {
			if (QqShareManager.getInstance().getQqAuth().isSessionValid()) {
				QqUserInfoListener _listener = new QqUserInfoListener(this);
				// The user-info reply arrives through QqUserInfoListener at the callback's
				// onComplete.
				mUserInfo = new UserInfo(m_activity, QqShareManager.getInstance().getQqAuth().getQQToken());
				mUserInfo.getUserInfo(_listener);
			}
		}
	}
	public void fetchWeiboInfo() {
		// Builds a Weibo object from the stored QQ token; the reply reaches the callback's
		// onResult through QqWeiboInfoListener.
		weibo = new Weibo(m_activity, QqShareManager.getInstance().getQqAuth().getQQToken());
		QqWeiboInfoListener _listener = new QqWeiboInfoListener(this);
		weibo.getWeiboInfo(_listener);
	}
}
