/*
 * Shows one user's profile header and pins in a UserInfoListView. onCreateView pads the list for
 * the system bars and calls requestUserInfo, which sends userName and the login user id to
 * baby/getUserInfo with handler. A reply given to handleUserResponse is decrypted by
 * parseUserInfo, saved as the login info when it belongs to the current user, and shown by
 * showUserInfo. Results from a pin activity that carry requestCode update pins through updatePin.
 * onResume rebinds the header from the saved login info when the profile is the current user's.
 */
package me.belrinia.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.belrinia.android.R;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.UserInfo;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.widget.UserInfoListView;

import unnamed.PinGridAdapter;
import unnamed.UserHandler;
import unnamed.PinClickListener;
import unnamed.SystemBarConfig;
import unnamed.SystemBarTintManager;

@SuppressLint("HandlerLeak")
public class UserFragment extends BaseFragment {

	/**
	 * Used to log the decrypted reply.
	 */
	private static final String TAG = UserFragment.class.getSimpleName();

	private View rootView;

	private UserInfoListView listView;
	
	/**
	 * Restored from the arguments in onCreate and sent as userName.
	 */
	private String userName;

	private Context context;

	private PinGridAdapter adapter;

	/**
	 * The pin list taken from the parsed user info. updatePin changes this same list and then
	 * rebuilds the adapter on it.
	 */
	private List<Pin> pins;

	/**
	 * Set in showUserInfo. It is null until the first reply is shown, which keeps onResume from
	 * rebinding before then.
	 */
	private UserInfo userInfo;

	private UserInfomation userInfomation;
	
	/**
	 * Shared by every UserFragment and fixed at 1. onActivityResult acts only on results carrying
	 * this code.
	 */
	private static int requestCode = 1;

	Handler handler = new UserHandler(this);

	public static Context getFragmentContext(UserFragment instance) {
		return instance.context;
	}

	public static UserFragment newInstance(Context context, String userName) {
		UserFragment fragment = new UserFragment();
		fragment.context = context;
		fragment.userName = userName;
		// kept in the arguments too, so that a recreated fragment gets it back in onCreate
		Bundle args = new Bundle();
		args.putString("userName", userName);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Replaces the pin at the returned position with the updated pin
	 * from the result bundle, or removes it when it was deleted.
	 */
	private void updatePin(Bundle bundle) {
		int position = applyPinResult(pins, bundle);
		// a new adapter, since the old one keeps the like avatars it built for each position
		adapter = new PinGridAdapter(context, pins, app, helper);
		listView.setAdapter(adapter);
		// Keeps the edited pin in view by selecting the position applyPinResult returned.
		listView.setSelection(position);
	}

	public static void handleUserResponse(UserFragment instance, String response) {
		instance.parseUserInfo(response);
	}

	public static List<Pin> getPins(UserFragment instance) {
		return instance.pins;
	}

	/**
	 * A reply that fails to decode or decrypt is dropped.
	 */
	private void parseUserInfo(String response) {
		String decryptStr = "";

		try {
			decryptStr = URLDecoder.decode(response, "UTF-8");
			decryptStr = helper.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// The whole decrypted reply is written to the debug log.
		Log.d(TAG, decryptStr);

		Gson gson = new Gson();
		userInfomation = gson.fromJson(decryptStr, UserInfomation.class);

		// 如果是当前用户，更新登录用户信息
		if (userInfomation.getInfo().getUser_id() == app.getLoginUserId()) {
			app.saveLoginInfo("login_self", "","", 0, userInfomation);
		}

		// Each reply binds the header and builds a new adapter on the current list view, since
		// PinGridAdapter keeps the pins it was given.
		showUserInfo();
	}
	
	public static int getRequestCode() {
		return requestCode;
	}

	private void requestUserInfo() {
		// For example, userName abc with login user id 3 gives {"userName":"abc","userId":"3"}.
		String fields = "{\"userName\":\"" + userName + "\",\"userId\":\""
				+ app.getLoginUserId() + "\"}";

		String encryptedFields = "";

		Map<String, String> requestParams = new HashMap<String, String>();

		try {
			encryptedFields = helper.encrypt(fields);
			requestParams.put("fields", encryptedFields);
		} catch (Exception e) {
			// If encryption throws, the request still goes out, with no fields entry.
			e.printStackTrace();
		}

		sendRequest(handler, "baby/getUserInfo", requestParams);
	}

	private void showUserInfo() {
		userInfo = userInfomation.getInfo();

		pins = userInfo.getPins();
		// bindUser receives the app and helper along with the user info for the header.
		listView.bindUser(app, userInfo, helper);

		adapter = new PinGridAdapter(context, pins, app, helper);
		listView.setAdapter(adapter);

		// The click listener is built with this fragment.
		listView.setOnItemClickListener(new PinClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results carrying this fragment's requestCode change the pins. Every
		// result still reaches the superclass.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			if (requestCode == UserFragment.requestCode) {
				updatePin(bundle);
			}
			break;
			
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set again on every attach, so context follows the current activity.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userName = getArguments().getString("userName");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Adds two context items with ids 0 and 1, titled "1" and "2". Selections go straight to
		// the superclass.
		menu.add(0, 0, 0, "1");
		menu.add(0, 1, 0, "2");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_info_fragment, container,
				false);

		listView = (UserInfoListView) rootView.findViewById(R.id.list);

		// Set System Bars adjusted padding listview.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			SystemBarConfig config = tintManager.getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			SystemBarConfig config = tintManager.getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0, 0);
		}

		// Sent on every view creation, so a rebuilt view requests the profile again.
		requestUserInfo();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 当前登录用户时，用已保存的用户信息更新UserInfo组件
		if (userInfo != null && app.isLoggedIn() && userInfo.getUser_id() == app.getLoginUserId()) {
			listView.bindUser(app, app.getUserInfo().getInfo(), helper);
		}
	}
}
