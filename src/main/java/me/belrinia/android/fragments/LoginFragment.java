package me.belrinia.android.fragments;

import android.content.Context;

import unnamed.LoginFragmentHandler;

/**
 * Page 1 (登录) of ActivityUnlogin: the email login form of LoginSyncFragment, whose replies go
 * through LoginFragmentHandler.
 */
public class LoginFragment extends LoginSyncFragment {

	public static LoginFragment newInstance(Context context) {
		LoginFragment fragment = new LoginFragment();
		fragment.context = context;
		fragment.handler = new LoginFragmentHandler(fragment);
		return fragment;
	}

	public static void forwardLoginResponse(LoginFragment f, String result) {
		dispatchResponse(f, result);
	}

	public static Context getAppContext(LoginFragment f) {
		return contextOf(f);
	}
}
