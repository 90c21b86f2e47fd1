/*
 * Shows a title-less dialog of four buttons for acting on a comment in ActivityPin: reply, copy,
 * report and cancel. It reuses the share dialog layout, so the button ids carry share names while
 * the handlers call replyToComment, copyComment and showReportDialog on the hosting activity.
 * Every button dismisses the dialog first.
 */
package me.belrinia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import me.belrinia.android.R;
import me.belrinia.android.ui.ActivityPin;

public class DialogCommentFragment extends DialogFragment implements
		View.OnClickListener {

	public DialogCommentFragment() {
	}

	private View rootView = null;

	public static DialogCommentFragment newInstance() {
		return new DialogCommentFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is created, and onCreate comes early enough in the
		// lifecycle for that.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.dialog_fragment_share, container,
				false);
		Button replyButton = (Button) rootView.findViewById(R.id.button_share_weibo);
		Button copyButton = (Button) rootView.findViewById(R.id.button_share_wx);
		Button reportButton = (Button) rootView.findViewById(R.id.button_share_qq);
		Button cancelButton = (Button) rootView.findViewById(R.id.button_cancel);

		replyButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The host is cast to ActivityPin, so showing this dialog from any other activity throws
		// ClassCastException on these three buttons.
		case R.id.button_share_weibo:
			dismiss();
			((ActivityPin) getActivity()).replyToComment();
			break;
		case R.id.button_share_wx:
			dismiss();
			((ActivityPin)getActivity()).copyComment();
			break;
		case R.id.button_share_qq:
			dismiss();
			((ActivityPin)getActivity()).showReportDialog();
			break;
		// Cancel only closes the dialog and does nothing else.
		case R.id.button_cancel:
			dismiss();
			break;
		}

	}
}
