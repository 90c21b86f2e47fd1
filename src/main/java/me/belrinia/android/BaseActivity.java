/*
 * Base screen for activities that share UI setup, third-party login and sharing, and API posting.
 * onCreate inflates the layout, sets up the status and action bars, and creates the loading dialog
 * and the AES cipher. onResume registers a broadcast receiver and restores the saved login, and
 * onPause unregisters it. Login runs through doWbLogin or doQqLogin, then sendSyncLogin posts the
 * encrypted credentials, and decodeUserInfo decrypts a user string into a UserInfomation that
 * handleLoginResult saves in the application. Static setters store share data in fields for the
 * four send methods, and requestApi posts form parameters with results delivered through a
 * Handler.
 */
package me.belrinia.android;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.fragments.DialogLoginFragment;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import unnamed.LoginShareReceiver;
import unnamed.QzoneShareRunnable;
import unnamed.WeiboOauthListener;
import unnamed.QqLoginListener;
import unnamed.QqEmptyListener;
import unnamed.AjaxResultCallBack;
import unnamed.WeiboShareManager;
import unnamed.QqShareRunnable;
import unnamed.LoginHandler;
import unnamed.ShareHandler;
import unnamed.SyncHandler;
import unnamed.DebugLog;
import unnamed.QqShareManager;
import unnamed.QqShareCallback;
import unnamed.WeiboTokenStore;
import unnamed.WeiboCallback;
import unnamed.WeiboAuthCallback;
import unnamed.AesCipher;
import unnamed.SystemBarTintManager;
import unnamed.SystemBarConfig;
import unnamed.UiHandler;
import unnamed.ToastUtil;
import unnamed.BitmapUtil;
import unnamed.LoadingDialog;

/**
 * The NewApi suppression covers the whole class, so version guards such as those in setupStatusBar
 * and applyStatusBarPadding have to be kept by hand.
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

	public BelriniaApplication app;
	/**
	 * Created in onCreate; showProgress and hideProgress check for null, so calls made before then
	 * do nothing.
	 */
	protected LoadingDialog progressDialog = null;
	/**
	 * Stays null when the AesCipher constructor throws in onCreate, because that exception is
	 * caught and ignored.
	 */
	public AesCipher cipher = null;

	/**
	 * The content_frame view found in onCreate, so applyStatusBarPadding can only run after
	 * onCreate.
	 */
	private LinearLayout contentLayout;
	protected ActionBar actionBar;
	/**
	 * Result of the last decodeUserInfo; null when decoding or parsing produced nothing.
	 */
	private UserInfomation userInfo;
	/**
	 * Sent as login_type and passed to saveLoginInfo to pick the preference keys; doWbLogin and
	 * doQqLogin set wb_login or qq_login, and otherwise it stays login_self.
	 */
	private String loginType = "login_self";
	private String openid;
	private String accessToken;
	/**
	 * Sent as expires_in and stored by saveLoginInfo, where restoreLogin later compares it with
	 * the current time in milliseconds.
	 */
	private long expiresTime;
	private String wbId;
	private String nickname;
	private String urlName;
	private String userFace;
	private int statusFlag = 0;
	/**
	 * When false, sendSyncLogin sends an empty user_face instead of userFace.
	 */
	private boolean withFace = false;

	private static final String TAG = BaseActivity.class.getSimpleName();

	/** 微信分享 */
	private IWXAPI wxApi;
	/**
	 * True picks the WeChat timeline scene and false the chat session scene in sendWeixinShare.
	 */
	private boolean shareToTimeline = false;

	/**
	 * Thumbnail used by the WeChat and Weibo shares; it must be set before sendWeixinShare, which
	 * converts it to bytes.
	 */
	private Bitmap shareThumb;

	/** 新浪分享 */
	private IWeiboShareAPI weiboApi = null;
	/** qzone分享 */
	private String targetUrl;
	private String imageUrl;
	private String summary;

	/** pin */
	private Pin pin;

	private int shareType;

	/**
	 * Last path passed to requestApi, recorded even when the call is refused for lack of login.
	 */
	private String requestUrl;
	/**
	 * Written only through setResponse and read with getResponse; nothing in this class parses it.
	 */
	private String response;

	/**
	 * Handles the login dialog, QQ login, Weibo login and pin share actions; registered in
	 * onResume and unregistered in onPause.
	 */
	private BroadcastReceiver broadcastReceiver = new LoginShareReceiver(this);
	/**
	 * Handlers and listeners are built with this activity as their argument; loginHandler receives
	 * the getSyncLogin reply, and the two auth callbacks are passed to the share managers in
	 * doWbLogin and doQqLogin.
	 */
	private final SyncHandler syncHandler = new SyncHandler(this);
	private final LoginHandler loginHandler = new LoginHandler(this);
	WeiboCallback weiboAuthListener = new WeiboOauthListener(this);
	QqShareCallback qqAuthListener = new QqLoginListener(this);
	
	private final ShareHandler shareHandler = new ShareHandler(this);

	public IUiListener qqUiListener = new QqEmptyListener(this);

	/**
	 * These static accessors expose private fields to code that holds a BaseActivity; the send
	 * methods read what the setters store, so pin, targetUrl and the API objects must be set
	 * before a share starts.
	 */
	public static void setPin(BaseActivity baseActivity, Pin pin) {
		baseActivity.pin = pin;
	}

	public static Pin getPin(BaseActivity baseActivity) {
		return baseActivity.pin;
	}

	public static void setResponse(BaseActivity baseActivity, String response) {
		baseActivity.response = response;
	}

	public static void setUserFace(BaseActivity baseActivity, String userFace) {
		baseActivity.userFace = userFace;
	}

	public static String getUserFace(BaseActivity baseActivity) {
		return baseActivity.userFace;
	}

	public static void setNickname(BaseActivity baseActivity, String nickname) {
		baseActivity.nickname = nickname;
	}

	public static void setUrlName(BaseActivity baseActivity, String urlName) {
		baseActivity.urlName = urlName;
	}

	public static void setWbId(BaseActivity baseActivity, String wbId) {
		baseActivity.wbId = wbId;
	}

	public static void setOpenid(BaseActivity baseActivity, String openid) {
		baseActivity.openid = openid;
	}

	public static void setWithFace(BaseActivity baseActivity, boolean withFace) {
		baseActivity.withFace = withFace;
	}

	public static void setAccessToken(BaseActivity baseActivity,
			String accessToken) {
		baseActivity.accessToken = accessToken;
	}

	public static void setExpiresTime(BaseActivity baseActivity,
			long expiresTime) {
		baseActivity.expiresTime = expiresTime;
	}

	/** 微信分享 */
	public static void setWxApi(BaseActivity baseActivity, IWXAPI wxApi) {
		baseActivity.wxApi = wxApi;
	}

	public static IWXAPI getWxApi(BaseActivity baseActivity) {
		return baseActivity.wxApi;
	}

	public static void setShareThumb(BaseActivity baseActivity, Bitmap thumb) {
		baseActivity.shareThumb = thumb;
	}

	public static Bitmap getShareThumb(BaseActivity baseActivity) {
		return baseActivity.shareThumb;
	}

	/** 新浪分享 */
	public static void setWeiboApi(BaseActivity baseActivity,
			IWeiboShareAPI weiboApi) {
		baseActivity.weiboApi = weiboApi;
	}

	public static IWeiboShareAPI getWeiboApi(BaseActivity baseActivity) {
		return baseActivity.weiboApi;
	}

	/** qzone & weixin 分享 */
	public static void setTargetUrl(BaseActivity baseActivity,
			String targetUrl) {
		baseActivity.targetUrl = targetUrl;
	}

	public static void setShareType(BaseActivity baseActivity,
			int shareType) {
		baseActivity.shareType = shareType;
	}

	public static int getShareType(BaseActivity baseActivity) {
		return baseActivity.shareType;
	}

	public static void setImageUrl(BaseActivity baseActivity,
			String imageUrl) {
		baseActivity.imageUrl = imageUrl;
	}

	public static String getImageUrl(BaseActivity baseActivity) {
		return baseActivity.imageUrl;
	}

	public static void setSummary(BaseActivity baseActivity, String summary) {
		baseActivity.summary = summary;
	}

	public static void setShareToTimeline(BaseActivity baseActivity,
			boolean shareToTimeline) {
		baseActivity.shareToTimeline = shareToTimeline;
	}

	public static SyncHandler getSyncHandler(BaseActivity baseActivity) {
		return baseActivity.syncHandler;
	}

	public static ShareHandler getShareHandler(BaseActivity baseActivity) {
		return baseActivity.shareHandler;
	}

	public static String getLogTag() {
		return TAG;
	}

	public static String getTag() {
		return TAG;
	}

	public static void shareToWeibo(BaseActivity baseActivity) {
		baseActivity.sendWeiboShare();
	}

	public static void shareToQq(BaseActivity baseActivity) {
		baseActivity.sendQqShare();
	}

	public static void shareToQzone(BaseActivity baseActivity) {
		baseActivity.sendQzoneShare();
	}

	public static void shareToWeixin(BaseActivity baseActivity) {
		baseActivity.sendWeixinShare();
	}

	public static void parseUserInfo(BaseActivity baseActivity, String userInfo) {
		baseActivity.decodeUserInfo(userInfo);
	}

	public static void startWbLogin(BaseActivity baseActivity) {
		baseActivity.doWbLogin();
	}

	public static void startQqLogin(BaseActivity baseActivity) {
		baseActivity.doQqLogin();
	}

	public static void syncLogin(BaseActivity baseActivity) {
		baseActivity.sendSyncLogin();
	}

	/**
	 * Appends the current millisecond time to type, so webpage at 1234 ms gives webpage1234; a
	 * null type yields the bare millisecond count.
	 */
	private String createTransactionId(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * The status bar is made translucent and tinted with the top bar drawable on API 19 and 20
	 * only; from API 21 on, the window is left unchanged.
	 */
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
				Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarVisible(true);
			tintManager.setStatusBarBackground(R.drawable.top_bar_bkgr);
		}
	}

	/**
	 * Sets or clears only the translucent status bit with OR or AND-NOT, leaving the other window
	 * flags as they were; setAttributes is what applies the change to the window.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void setupActionBar() {
		// getActionBar returns null when the theme has no action bar, and the title setting is
		// then skipped.
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	/**
	 * Expects URL-encoded cipher text: it is URL-decoded as UTF-8, decrypted, and parsed into
	 * userInfo with Gson, after which handleLoginResult decides whether the login succeeded.
	 */
	private void decodeUserInfo(String userString) {
		String decryptStr = "";
		try {
			decryptStr = URLDecoder.decode(userString, "UTF-8");
			decryptStr = cipher.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			// no reply text reaches the parser; handleLoginResult reports the failed login
			decryptStr = "";
		}
		Log.d(TAG, "decryptStr : " + decryptStr);
		Gson gson = new Gson();
		// Gson returns null for empty input, so a failed decode leaves userInfo null.
		userInfo = gson.fromJson(decryptStr, UserInfomation.class);
		handleLoginResult();
	}

	/**
	 * The login type is recorded before OAuth begins, so a later sendSyncLogin and saveLoginInfo
	 * use wb_login; init must come before startOauth on the shared manager.
	 */
	private void doWbLogin() {
		loginType = "wb_login";
		WeiboShareManager.getInstance().init(this, weiboAuthListener);
		WeiboShareManager.getInstance().startOauth();
	}

	/**
	 * Same order as doWbLogin, with the QQ manager and qq_login.
	 */
	private void doQqLogin() {
		loginType = "qq_login";
		QqShareManager.getInstance().init(this, qqAuthListener);
		QqShareManager.getInstance().startOauth();
	}

	/** Escapes backslashes and quotes so a value stays inside its JSON string. */
	private static String escapeJson(String value) {
		// For example a"b becomes a\"b; a null value passes through unchanged and is concatenated
		// as the text null.
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Builds the JSON by string concatenation with every value quoted, expires_in included, then
	 * encrypts the whole text into the single fields parameter and posts it to
	 * dopost/getSyncLogin, with loginHandler receiving the result.
	 */
	private void sendSyncLogin() {
		String fieldString = "{\"login_type\":\"" + loginType + "\","
				+ "\"openid\":\"" + escapeJson(openid) + "\"," + "\"access_token\":\""
				+ escapeJson(accessToken) + "\"," + "\"expires_in\":\"" + expiresTime
				+ "\"," + "\"wb_id\":\"" + escapeJson(wbId) + "\"," + "\"nickname\":\""
				+ escapeJson(nickname) + "\"," + "\"urlname\":\"" + escapeJson(urlName) + "\",";
		if (withFace) {
			fieldString = fieldString + "\"user_face\":\"" + escapeJson(userFace) + "\"";
		} else {
			fieldString = fieldString + "\"user_face\":\"" + "\"";
		}
		fieldString = fieldString + "}";
		Map<String, String> map = new HashMap<String, String>();
		try {
			// If encryption throws, fields is missing from the map, and the post goes out carrying
			// only the version parameter that requestApi adds.
			map.put("fields", cipher.encrypt(fieldString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestApi(loginHandler, "dopost/getSyncLogin", map);
	}

	/**
	 * A login counts only when userInfo, its info and a user_id of at least 1 are all present; the
	 * application then stores the token data under the current loginType and a welcome toast
	 * appears, and otherwise an error toast appears.
	 */
	private void handleLoginResult() {
		if (null != userInfo && null != userInfo.getInfo()
				&& userInfo.getInfo().getUser_id() >= 1) {
			app.saveLoginInfo(loginType, openid, accessToken, expiresTime,
					userInfo);
			// Reads the username back from app, which saveLoginInfo has just updated, rather than
			// from the local userInfo.
			showToast("欢迎您：" + app.getUserInfo().getInfo().getUsername());
		} else {
			showToast("登录错误");
		}
	}

	/**
	 * Requires pin, targetUrl, shareThumb and wxApi to be set; the title joins the pin owner's
	 * username with a fixed slogan, and the description is the pin's raw text.
	 */
	private void sendWeixinShare() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = pin.getUser().getUsername() + "：萌宝拍，分享美一刻。";
		msg.description = pin.getRaw_text();
		msg.thumbData = BitmapUtil.toByteArray(shareThumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransactionId("webpage");
		req.message = msg;
		req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		wxApi.sendReq(req);

		// release runs only after sendReq has taken the message, which already holds the thumbnail
		// bytes.
		BitmapUtil.release();
		Log.d(TAG, "api send : " + pin.getUser().getUsername() + "：萌宝拍，分享美一刻。" + "  description : " + pin.getRaw_text());
	}

	/**
	 * Wraps the object from buildWeiboObject in a multi message and sends it with the stored Weibo
	 * token, or with an empty token when none is stored; WeiboAuthCallback receives the
	 * authorization outcome.
	 */
	private void sendWeiboShare() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.mediaObject = buildWeiboObject();
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();


		// A bare millisecond time, unlike the prefixed id that createTransactionId makes for
		// WeChat.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://photoapp.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = WeiboTokenStore.readToken(this);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		weiboApi.sendRequest(this, request, authInfo, token,
				new WeiboAuthCallback(this));

	}

	/**
	 * Each object gets a new GUID; summary serves as both description and default text, and
	 * targetUrl is the link carried by the post.
	 */
	private WebpageObject buildWeiboObject() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = pin.getUser().getUsername() + "的萌宝拍";
		mediaObject.description = summary;

		mediaObject.setThumbImage(shareThumb);
		mediaObject.actionUrl = targetUrl;
		mediaObject.defaultText = summary;
		return mediaObject;
	}

	/**
	 * Packs the QQ share parameters into a bundle; the send itself happens later in
	 * QqShareRunnable, which is posted through UiHandler.get().
	 */
	private void sendQqShare() {
		Bundle params = new Bundle();
		params.putString("title", pin.getUser().getUsername()
				+ "的萌宝拍");
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", "萌宝拍");
		params.putInt("req_type", 1);
		params.putInt("cflag", 0);

		UiHandler.get().post(new QqShareRunnable(this, params));
	}

	/**
	 * Qzone takes images as a list, so the single imageUrl is wrapped in a one-element ArrayList;
	 * as with QQ, the send is deferred to a posted QzoneShareRunnable.
	 */
	private void sendQzoneShare() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", pin.getUser().getUsername()
				+ "的萌宝拍");
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		ArrayList<String> stringList = new ArrayList<String>();
		stringList.add(imageUrl);
		params.putStringArrayList("imageUrl", stringList);
		UiHandler.get().post(new QzoneShareRunnable(this, params));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, TAG + " : onActivityResult");
		// The Weibo SSO result arrives through this callback and is forwarded to the manager's
		// SsoHandler when one exists; the superclass still receives every result.
		if (WeiboShareManager.getInstance().getSsoHandler() != null) {
			WeiboShareManager.getInstance().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示登陆Dialog
	 */
	public void showLoginDialog() {
		// Any fragment already tagged loginDialog is removed in the same transaction before the
		// new one is shown, and the back stack entry lets Back undo the show.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"loginDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogLoginFragment newFragment = DialogLoginFragment
				.newInstance(this);
		newFragment.show(ft, "loginDialog");
	}

	public void showToast(String toastString) {
		ToastUtil.show(toastString);
	}

	/**
	 * Must run after onCreate, because contentLayout is null before then. On API 19 and above, the
	 * system bar insets become top and bottom padding; below that, only the top is padded, by the
	 * theme's actionBarSize or 0 if that attribute is absent.
	 */
	protected void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Use the system bar insets as the padding of the content layout
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            SystemBarConfig config = tintManager.getConfig();
            contentLayout.setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());
        } else {
            // Below 4.4, pad the top by the action bar height
            TypedArray typedArray = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            int actionBarHeight = typedArray.getDimensionPixelSize(0, 0);
            contentLayout.setPadding(0, actionBarHeight, 0, 0);
        }
    }

	protected ActionBar getActionBarCompat() {
		return actionBar;
	}

	public String getResponse() {
		return response;
	}

	/**
	 * 进行数据请求
	 * 
	 * @param handler
	 *            回调处理
	 * @param requestApi
	 *            请求类型
	 * @param params
	 *            请求参数
	 */
	public void requestApi(Handler handler, String requestApi,
			Map<String, String> params) {
		this.requestUrl = requestApi;
		// A dopost path needs a logged-in user unless it contains lowercase login or getSyncLogin.
		// For example, dopost/getSyncLogin passes only the third test, because indexOf is
		// case-sensitive and its Login is capitalised; a dopost path without either word is
		// refused with a toast and no request.
		if (requestApi.indexOf("dopost") >= 0
				&& requestApi.indexOf("login") < 0
				&& requestApi.indexOf("getSyncLogin") < 0
				&& !app.isLoggedIn()) {
			showToast("您还没有登录！");
			return;
		}
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		// params must be non-null and mutable, because the version is put into it before the null
		// check below, which also changes the caller's map.
		params.put("version", app.getPackageInfo().versionName);
		// 地址拼接
		String url = "https://photoapp.example/api/index.php/" + requestApi;
		DebugLog.log(TAG, "url:" + url);
		AjaxParams ajaxParams = new AjaxParams();
		if (params != null && !params.isEmpty()) {
			Iterator<Map.Entry<String, String>> iter = params.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				// Every key and value must be non-null, since toString is called on each.
				ajaxParams.put(entry.getKey().toString(), entry.getValue()
						.toString());
			}
		}
		// The post is asynchronous: AjaxResultCallBack gets the prepared Message, Bundle and
		// Handler, so results reach the caller's handler and nothing is returned here.
		new FinalHttp().post(url, ajaxParams, new AjaxResultCallBack(this, msg, bundle, handler));
	}

	public void savePinsHome(String data) {
		// Overwrites the single pins_home entry of the private pins_info preferences; commit
		// writes synchronously on the calling thread.
		SharedPreferences sp = getSharedPreferences("pins_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("pins_home", data);
		edit.commit();
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void showProgress() {
		// Does nothing before onCreate has created the dialog.
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		// Also skips a dialog that is not showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A focused view is needed to supply the window token; without one, nothing is hidden.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, since Android throws once content has
		// been added; the overlay mode lets content sit under the action bar, and
		// applyStatusBarPadding offsets for that.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// The cast requires the manifest's application class to be BelriniaApplication.
		app = ((BelriniaApplication) getApplication());
		setContentView(R.layout.activity_detail);
		contentLayout = (LinearLayout) findViewById(R.id.content_frame);
		setupStatusBar();
		setupActionBar();
		progressDialog = new LoadingDialog(this, R.style.Theme_Dialog_Alert);
		  try {
	            cipher = new AesCipher();
	      } catch (Exception e) {
	      }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (broadcastReceiver != null) {
			// Balances the registration in onResume; the two calls must stay paired, because
			// unregisterReceiver throws for a receiver that is not registered.
			unregisterReceiver(broadcastReceiver);
		}
		// Image load tasks are told to exit early while the activity is paused, and onResume sets
		// this back to false.
		app.getBitmap().setExitTasksEarly(true);
		hideProgress();
		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("me.belrinia.logindialog");
		intentFilter.addAction("me.belrinia.login.qq");
		intentFilter.addAction("me.belrinia.login.wb");
		intentFilter.addAction("me.belrinia.share.pin");
		registerReceiver(broadcastReceiver, intentFilter);
		app.getBitmap().setExitTasksEarly(false);
		// Reloads the login from stored preferences whenever the application holds no user in
		// memory.
		app.restoreLogin();
		hideKeyboard();
	}
}
