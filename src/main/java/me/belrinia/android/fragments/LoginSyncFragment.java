/*
 * Email-and-password login screen. A click on the login button checks the two fields, shows the
 * hosting activity's progress, and hands an encrypted JSON body to sendRequest together with a
 * LoginSyncHandler built on this fragment. The reply string enters through the static
 * dispatchResponse and is decoded and decrypted into a UserInfomation. completeLogin then either
 * shows an error toast or saves the login and opens MainActivity. The host must be an
 * ActivityUnlogin, because progress is shown and hidden through a cast of getActivity() to that
 * type.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.ui.ActivityUnlogin;

import unnamed.AppUtils;
import unnamed.LoginSyncHandler;

public class LoginSyncFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private EditText emailInput, passwordInput;
	private Button loginButton;
	Context context;
	private UserInfomation userInfo;
	private String email, password;
	/**
	 * Passed to sendRequest as the receiver of the login reply, and constructed with this
	 * fragment.
	 */
	Handler handler = new LoginSyncHandler(this);

	/**
	 * Unlike MeFragment and MessageFragment, this class's onCreate does not refill context from
	 * the activity, so every toast and the final startActivity rely on the value stored here.
	 */
	public static LoginSyncFragment newInstance(Context context) {
		LoginSyncFragment fragment = new LoginSyncFragment();
		fragment.context = context;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_logindummy, container,
				false);
		emailInput = (EditText) rootView.findViewById(R.id.email_input);
		passwordInput = (EditText) rootView.findViewById(R.id.password_input);
		loginButton = (Button) rootView.findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			validateInput();
			break;
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure: blank email, then email
	 * format, then blank password. Each failure shows its own toast and sends nothing. For
	 * example, an empty email shows the toast in the outer else whatever the password holds.
	 */
	private void validateInput() {
		email = emailInput.getText().toString();
		password = passwordInput.getText().toString();
		if (!AppUtils.isBlank(email)) {
			if (!AppUtils.isEmail(email)) {
				Toast.makeText(context, "您输入的邮箱不正确", Toast.LENGTH_SHORT).show();
			} else if (AppUtils.isBlank(password)) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				((ActivityUnlogin) getActivity()).showProgress();
				// Progress is shown before the request because both reply paths dismiss it:
				// parseResponse does so on a decode failure, and completeLogin does so otherwise.
				sendLoginRequest();
			}
		} else {
			Toast.makeText(context, "请输入邮箱", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The body is encrypted by helper into the single "fields" parameter, and the request goes to
	 * the dopost/login path.
	 */
	private void sendLoginRequest() {
		// values are quoted so that quotes or backslashes in the input keep the JSON valid
		String fields = "{\"email\":" + JSONObject.quote(email) + ",\"password\":"
				+ JSONObject.quote(password) + "}";
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("fields", helper.encrypt(fields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest(handler, "dopost/login", params);
	}

	/**
	 * Static entry point through which code outside the class delivers the raw reply string to the
	 * private parseResponse.
	 */
	public static void dispatchResponse(LoginSyncFragment f, String result) {
		f.parseResponse(result);
	}

	/**
	 * The reply is URL-decoded first and then decrypted. The result is read as UserInfomation. A
	 * reply that fails to decode or decrypt only dismisses the progress.
	 */
	private void parseResponse(String result) {
		String json = "";
		try {
			json = URLDecoder.decode(result, "UTF-8");
			json = helper.decrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
			((ActivityUnlogin) getActivity()).hideProgress();
			return;
		}
		// Gson returns null for an empty decrypted string, and completeLogin treats that null as a
		// wrong email or password.
		userInfo = new Gson().fromJson(json, UserInfomation.class);
		completeLogin();
	}

	/**
	 * No reply object or a null getInfo() counts as wrong email or password. The progress is
	 * dismissed before either outcome.
	 */
	private void completeLogin() {
		((ActivityUnlogin) getActivity()).hideProgress();
		if (userInfo == null || userInfo.getInfo() == null) {
			Toast.makeText(context, "邮箱或密码错误", Toast.LENGTH_SHORT).show();
		} else {
			// Saves the reply through app with the literal "login_self", empty strings and 0L. It
			// then starts MainActivity and finishes the hosting activity, so back navigation does
			// not return to this screen.
			app.saveLoginInfo("login_self", "", "", 0L, userInfo);
			Intent intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
			getActivity().finish();
		}

	}

	/**
	 * Static accessor that lets code outside the class read the stored context.
	 */
	public static Context contextOf(LoginSyncFragment f) {
		return f.context;
	}
}
