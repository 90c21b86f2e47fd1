package me.belrinia.android.fragments;

import android.content.Context;

import unnamed.LoginHandler2;

/**
 * Page 1 (登录) of ActivityUnlogin: the email login form of LoginSyncFragment, whose replies go
 * through LoginHandler2.
 */
public class LoginFragment extends LoginSyncFragment {

	public static LoginFragment newInstance(Context context) {
		LoginFragment fragment = new LoginFragment();
		fragment.context = context;
		fragment.handler = new LoginHandler2(fragment);
		return fragment;
	}

	public static void forwardLoginResponse(LoginFragment f, String result) {
		dispatchResponse(f, result);
	}

	public static Context getAppContext(LoginFragment f) {
		return contextOf(f);
	}
}
