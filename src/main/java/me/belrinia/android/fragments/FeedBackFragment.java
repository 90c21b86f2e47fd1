/*
 * Shows a feedback form with a content box, an optional email box and a submit button.
 * submitFeedback checks the input, shows a progress indicator and builds a JSON object with the
 * user id, file id "0", email and text. It encrypts that JSON into a single "fields" parameter and
 * sends it to "dopost/addFeedBack" with a FeedBackHandler. The static handleResponse passes the
 * reply to processResponse, which decodes and decrypts it, shows the server's info and closes the
 * activity when msg is 0.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.R;
import me.belrinia.android.domain.PostMessage;
import me.belrinia.android.widget.SquareImageView;

import unnamed.AppUtils;
import unnamed.FeedBackHandler;
import unnamed.ProgressHelper;
import unnamed.ToastUtil;

public class FeedBackFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = FeedBackFragment.class.getSimpleName();
	private View rootView;
	private SquareImageView imageView;
	private TextView statusView;
	private Button submitButton;
	private EditText contentEdit;
	private EditText emailEdit;
	Handler handler = new FeedBackHandler(this);
	private Context context;

	/**
	 * Static accessor that lets code outside this class read the stored context.
	 */
	public static Context getAppContext(FeedBackFragment feedBackFragment) {
		return feedBackFragment.context;
	}

	public FeedBackFragment() {
	}

	public static FeedBackFragment newInstance(Context _context) {
		FeedBackFragment result = new FeedBackFragment();
		result.context = _context;
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance's context is gone when the system recreates the fragment
		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.feedback, container, false);
		submitButton = (Button) rootView.findViewById(R.id.btn_feedback);
		contentEdit = (EditText) rootView
				.findViewById(R.id.edit_feedback_content);
		emailEdit = (EditText) rootView.findViewById(R.id.edit_feedback_email);
		imageView = (SquareImageView) rootView
				.findViewById(R.id.feedback_image_view);
		statusView = (TextView) rootView.findViewById(R.id.feedback_status_text);
		imageView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		refreshView();
		super.onResume();
	}

	private void refreshView() {

	}

	public static void handleResponse(FeedBackFragment feedBackFragment,
			String data) {
		feedBackFragment.processResponse(data);
	}

	private void processResponse(String data) {
		String responseData = "";
		try {
			// Same order as the other replies: URL-decode as UTF-8 first, then decrypt.
			responseData = URLDecoder.decode(data, "UTF-8");
			responseData = helper.decrypt(responseData);
		} catch (Exception e) {
			e.printStackTrace();
			// the handler has hidden the progress; the screen stays as it was
			return;
		}
		Log.d("processingData", responseData);
		PostMessage pm = new Gson().fromJson(responseData, PostMessage.class);
		// an empty reply parses to null
		if (pm != null && pm.getMsg() == 0) {
			// Only msg 0 shows the info toast and finishes the activity; any other value leaves
			// the form open without a message from this method.
			ToastUtil.show(pm.getInfo());
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback:
			submitFeedback();
			break;
		}
	}

	private void submitFeedback() {
		String email = emailEdit.getText().toString();
		String contentStr = contentEdit.getText().toString();
		// The email is optional: an empty or one-character entry passes without a check, and
		// anything longer must pass isEmail. The content needs at least 10 characters, so 9 are
		// rejected.
		if (email.length() > 1 && !AppUtils.isEmail(email)) {
			ToastUtil.show("请输入正确的Email地址。");
			return;
		}
		if (contentStr.length() < 10) {
			ToastUtil.show("多写点反馈内容吧~");
			return;
		}
		// Uses the context set in onCreate.
		ProgressHelper.show(context, null);
		// user input is written as escaped JSON string literals
		Gson gson = new Gson();
		// gson.toJson on a String returns a quoted, escaped literal, so quotes or line breaks
		// typed by the user keep the JSON valid; the user id is inserted as-is inside quotes.
		String json = "{\"user_id\":\"" + app.getLoginUserId() + "\"," + "\"file_id\":\""
				+ "0" + "\"," + "\"email\":" + gson.toJson(email) + "," + "\"raw_text\":"
				+ gson.toJson(contentStr) + "}";
		Map<String, String> params = new HashMap<String, String>();

		String encryptedFields = "";
		try {
			// If encryption throws, params stays empty and the request is still sent without a
			// "fields" entry.
			encryptedFields = helper.encrypt(json);
			params.put("fields", encryptedFields);
			Log.d(TAG, encryptedFields);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path contains "dopost", so sendRequest shows a toast and sends nothing when no user
		// is logged in.
		sendRequest(handler, "dopost/addFeedBack", params);

	}

}
