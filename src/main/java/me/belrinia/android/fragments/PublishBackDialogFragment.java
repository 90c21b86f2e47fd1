/*
 * A title-less dialog offering three choices when the user leaves the publish screen. Each button
 * calls the matching ActivityPublish method (onLeaveCurrent, onDiscardVideo or onRollback), so it
 * must be shown from an ActivityPublish.
 */
package me.belrinia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import me.belrinia.android.R;
import me.belrinia.android.ui.ActivityPublish;

public class PublishBackDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private View rootView;

	public static PublishBackDialogFragment newInstance() {
		return new PublishBackDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style is set in onCreate because DialogFragment uses it when it builds the dialog,
		// which happens after onCreate.
		super.onCreate(savedInstanceState);
		// 去除dialog的标题
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_PinDialogFloatWindow);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_publish_dialog, container,
				false);

		Button leaveCurrent = (Button) rootView.findViewById(R.id.button1);
		Button discard = (Button) rootView.findViewById(R.id.button2);
		Button rollback = (Button) rootView.findViewById(R.id.button3);

		// Only the first button's text is set here; the other two keep their text from the layout.
		leaveCurrent.setText(R.string.pin_publish_dialog_publish);
		leaveCurrent.setOnClickListener(PublishBackDialogFragment.this);
		discard.setOnClickListener(PublishBackDialogFragment.this);
		rollback.setOnClickListener(PublishBackDialogFragment.this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the host activity is called; the dialog does not dismiss itself here.
		switch (v.getId()) {
		case R.id.button1:
			((ActivityPublish) this.getActivity()).onLeaveCurrent();
			break;
		case R.id.button2:
			((ActivityPublish) this.getActivity()).onDiscardVideo();
			break;
		case R.id.button3:
			((ActivityPublish) this.getActivity()).onRollback();
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
