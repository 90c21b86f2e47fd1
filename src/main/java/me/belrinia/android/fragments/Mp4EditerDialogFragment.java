/*
 * Untitled dialog with two live buttons for ActivityMp4Editer. select_scene asks the activity to
 * save a draft, and select_audio asks it to close the editor. It must be shown from an
 * ActivityMp4Editer, because onClick casts getActivity() to that type.
 */
package me.belrinia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import me.belrinia.android.R;
import me.belrinia.android.ui.ActivityMp4Editer;

public class Mp4EditerDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private View rootView;
	
	public static Mp4EditerDialogFragment newInstance() {
		return new Mp4EditerDialogFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE removes the title area and R.style.dialog sets the theme. setStyle only
		// takes effect when called before the dialog is created, which is why it runs in onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_mp4editer, container,
				false);
		// The layout's R.id.text button is hidden. select_audio is relabelled with the reset
		// string but still calls closeEditor().
		Button hiddenButton = (Button) rootView.findViewById(R.id.text);
		Button buttonSelectScene = (Button) rootView
				.findViewById(R.id.select_scene);
		Button buttonSelectAudio = (Button) rootView
				.findViewById(R.id.select_audio);
		buttonSelectAudio.setText(R.string.mp4editer_reset);
		hiddenButton.setVisibility(View.GONE);

		buttonSelectScene.setOnClickListener(this);
		buttonSelectAudio.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_scene:
			((ActivityMp4Editer) getActivity()).saveDraft();
			break;
		case R.id.select_audio:
			((ActivityMp4Editer) getActivity()).closeEditor();
			break;
		}

	}
}
