/*
 * Signs the user in through Weibo or QQ and then syncs that login with the server. Tapping a login
 * button sets loginType and starts the OAuth flow of WeiboShareManager or QqShareManager, with a
 * listener built on this fragment. The static setters fill openId, accessToken, expiresIn, wbId,
 * nickname, urlName, userFace and hasFace from outside the class, and requestSync then triggers
 * postSyncLogin to send them. A reply given to handleLoginData is decrypted by parseUserInfo, and
 * finishLogin either shows an error toast or saves the user and opens MainActivity. The tab
 * buttons switch pages on ActivityUnlogin.
 */
package me.belrinia.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.ui.ActivityUnlogin;

import unnamed.UnloginUploadHandler;
import unnamed.UnloginSyncHandler;
import unnamed.WeiboAuthAdapter;
import unnamed.QqAuthAdapter;
import unnamed.QqShareManager;
import unnamed.QqShareCallback;
import unnamed.WeiboShareManager;
import unnamed.WeiboCallback;

@SuppressLint("HandlerLeak")
public class UnloginFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Used to log the decrypted reply, and also returned by getLogTag.
	 */
	private static final String TAG = UnloginFragment.class.getSimpleName();

	private View rootView;
	private TextView weiboButton;
	private TextView qqButton;
	private TextView tab1Button;
	private TextView tab2Button;

	// 创建Fragment时需要用到
	private Context context;

	// 通用登录参数
	private String loginType;
	/**
	 * Each of these login fields is filled through a static setter before postSyncLogin sends it.
	 * A String field that was never set is concatenated as the text null.
	 */
	private String openId;
	private String accessToken;
	/**
	 * Sent as a quoted string. It is 0 until setExpiresIn is called.
	 */
	private long expiresIn;
	private String wbId;
	private String nickname;
	private String userFace;
	private String urlName;
	/**
	 * Chooses between sending userFace and sending an empty user_face.
	 */
	private boolean hasFace = false;

	/**
	 * The parsed server reply. It is null when the reply text was empty, and finishLogin then
	 * treats the login as failed.
	 */
	private UserInfomation userInfo;

	/**
	 * syncLoginHandler receives the sync-login response for both Weibo and QQ, because
	 * postSyncLogin always passes it.
	 */
	public Handler avatarUploadHandler = new UnloginUploadHandler(this);
	Handler syncLoginHandler = new UnloginSyncHandler(this);

	/**
	 * Registered as the auth callback in startWeiboLogin.
	 */
	WeiboCallback weiboListener = new WeiboAuthAdapter(this);

	/**
	 * Registered as the auth callback in startQqLogin.
	 */
	QqShareCallback qqListener = new QqAuthAdapter(this);

	public static UnloginFragment newInstance(Context context) {
		UnloginFragment fragment = new UnloginFragment();
		// The only place context is set. finishLogin starts MainActivity with it.
		fragment.context = context;
		return fragment;
	}

	public static void requestSync(UnloginFragment instance) {
		instance.postSyncLogin();
	}

	public static void handleLoginData(UnloginFragment instance, String response) {
		instance.parseUserInfo(response);
	}

	public static void setExpiresIn(UnloginFragment instance, long expiresIn) {
		instance.expiresIn = expiresIn;
	}

	public static void setHasFace(UnloginFragment instance, boolean hasFace) {
		instance.hasFace = hasFace;
	}

	public static Context getFragmentContext(UnloginFragment instance) {
		return instance.context;
	}

	/**
	 * The decrypted reply is written to the debug log. A failed decode or decrypt leaves
	 * decryptStr empty, which parses to null. finishLogin copes with a null result.
	 */
	private void parseUserInfo(String jsonData) {
		String decryptStr = "";

		try {
			decryptStr = URLDecoder.decode(jsonData, "UTF-8");
			decryptStr = helper.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			decryptStr = "";
		}

		Log.d(TAG, "decryptStr : " + decryptStr);

		Gson gson = new Gson();
		userInfo = gson.fromJson(decryptStr, UserInfomation.class);

		// finishLogin runs on both the success and the error path, so the activity's progress
		// indicator is hidden either way.
		finishLogin();
	}

	public static void setUserFace(UnloginFragment instance, String userFace) {
		instance.userFace = userFace;
	}

	public static String getUserFace(UnloginFragment instance) {
		return instance.userFace;
	}

	public static void setNickname(UnloginFragment instance, String nickname) {
		instance.nickname = nickname;
	}

	public static void setUrlName(UnloginFragment instance, String urlName) {
		instance.urlName = urlName;
	}

	public static void setWbId(UnloginFragment instance, String wbId) {
		instance.wbId = wbId;
	}

	public static void setOpenId(UnloginFragment instance, String openId) {
		instance.openId = openId;
	}

	public static String getLogTag() {
		return TAG;
	}

	public static void setAccessToken(UnloginFragment instance,
			String accessToken) {
		instance.accessToken = accessToken;
	}

	private void postSyncLogin() {
		// The JSON is built by hand, with every value quoted. Only nickname goes through
		// JSONObject.quote, which adds the quotes and escapes quotes and backslashes inside it.
		// For example, qq_login, openid A and expiresIn 3600 start the text as
		// {"login_type":"qq_login","openid":"A",...,"expires_in":"3600",...}.
		String loginSyncFields = "{\"login_type\":\"" + loginType + "\",";
		loginSyncFields += "\"openid\":\"" + openId + "\",";
		loginSyncFields += "\"access_token\":\"" + accessToken + "\",";
		loginSyncFields += "\"expires_in\":\"" + expiresIn + "\",";
		loginSyncFields += "\"wb_id\":\"" + wbId + "\",";
		loginSyncFields += "\"nickname\":" + JSONObject.quote(nickname) + ",";
		loginSyncFields += "\"urlname\":\"" + urlName + "\",";

		// When hasFace is false the key is still written, as an empty string, so user_face is
		// always in the JSON.
		if (hasFace) {
			loginSyncFields += "\"user_face\":\"" + userFace + "\"";
		} else {
			loginSyncFields += "\"user_face\":\"\"";
		}

		loginSyncFields += "}";

		String loginSyncFieldsEncoded = "";
		Map<String, String> requestParams = new HashMap<String, String>();
		// If encryption throws, the request is still sent without a fields entry.
		try {
			loginSyncFieldsEncoded = helper.encrypt(loginSyncFields);
			requestParams.put("fields", loginSyncFieldsEncoded);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sendRequest(syncLoginHandler, "dopost/getSyncLogin", requestParams);
	}

	private void finishLogin() {
		((ActivityUnlogin) getActivity()).hideProgress();
		// A login counts as successful only when the reply parsed and its info has a user_id of 1
		// or more. For example, user_id 0 shows the error toast.
		if (userInfo == null || userInfo.getInfo() == null
				|| userInfo.getInfo().getUser_id() < 1) { // 登录错误
			showToast("登录错误");
		} else {
			// 登录后保存当前用户信息
			app.saveLoginInfo("login_self", "", "", 0, userInfo);

			Intent intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
			// Finishing the hosting activity after starting MainActivity takes the login screen
			// off the back stack.
			getActivity().finish();
		}
	}

	private void startWeiboLogin() {
		// Set before the flow starts, so postSyncLogin later sends the matching login_type:
		// wb_login here and qq_login for QQ.
		loginType = "wb_login";
		// init is called on the shared instance before every startOauth, so the current activity
		// and listener are the ones registered.
		WeiboShareManager.getInstance().init(getActivity(), weiboListener);
		WeiboShareManager.getInstance().startOauth();
	}

	private void startQqLogin() {
		loginType = "qq_login";
		QqShareManager.getInstance().init(getActivity(), qqListener);
		QqShareManager.getInstance().startOauth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab first sets the page number on ActivityUnlogin and then switches to it. View ids
		// not listed here are ignored.
		case R.id.tab_1:
			((ActivityUnlogin) getActivity()).setPage(1);
			((ActivityUnlogin) getActivity()).switchPage(1);
			break;
		case R.id.tab_2:
			((ActivityUnlogin) getActivity()).setPage(2);
			((ActivityUnlogin) getActivity()).switchPage(2);
			break;
		case R.id.unlogin_weibo:
			startWeiboLogin();
			break;
		case R.id.unlogin_qq:
			startQqLogin();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_unlogin_action, container,
				false);

		weiboButton = (TextView) rootView.findViewById(R.id.unlogin_weibo);
		qqButton = (TextView) rootView.findViewById(R.id.unlogin_qq);
		tab1Button = (TextView) rootView.findViewById(R.id.tab_1);
		tab2Button = (TextView) rootView.findViewById(R.id.tab_2);

		// All four views report to onClick, which tells them apart by view id.
		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);

		return rootView;
	}

}
