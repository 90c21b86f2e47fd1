/*
 * Shows a title-less login dialog with two login choices and a cancel button. It does not log in
 * by itself: picking a choice sends a broadcast with action me.belrinia.login.wb or
 * me.belrinia.login.qq through the hosting activity and closes the dialog, leaving the work to
 * whatever receiver listens for that action. As a BaseDialogFragment, it gets app and helper from
 * the superclass's onCreate.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import me.belrinia.android.R;

public class DialogLoginFragment extends BaseDialogFragment implements
		View.OnClickListener{

	private Context context;
	public DialogLoginFragment() {
	}

	private View rootView = null;
	
	/**
	 * The context set here only covers the time before onCreate, which replaces it with the
	 * hosting activity.
	 */
	public static DialogLoginFragment newInstance(Context _context) {
		DialogLoginFragment result = new DialogLoginFragment();
		result.context = _context;
		return result;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance's context is gone when the system recreates the fragment
		context = getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.dialog_fragment_login, container,
				false);
		TextView wbText = (TextView)rootView.findViewById(R.id.login_wb);
		TextView qqText = (TextView)rootView.findViewById(R.id.login_qq);

		ImageButton cancelBtn = (ImageButton)rootView.findViewById(R.id.login_cancel_btn);
		wbText.setOnClickListener(this);
		qqText.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A fresh intent is built for each click; the two login choices differ only in the action
		// string, and cancel sends nothing.
		Intent intent = new Intent();
		switch(id){
		case R.id.login_wb:
			intent.setAction("me.belrinia.login.wb");
			// context is the hosting activity, so the broadcast does not depend on the dialog
			// still being shown.
			context.sendBroadcast(intent);
			dismiss();
			break;
		case R.id.login_qq:
			intent.setAction("me.belrinia.login.qq");
			context.sendBroadcast(intent);
			dismiss();
			break;
		case R.id.login_cancel_btn:
			dismiss();
			break;
		
		}
	}

}
