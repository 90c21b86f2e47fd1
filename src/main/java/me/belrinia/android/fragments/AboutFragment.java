/*
 * Shows an about screen with the app's version and a tappable agreement view that opens a packaged
 * HTML page in ActivityWebView. newInstance stores a context and the application, but onCreate
 * takes both again from the hosting activity, so the fragment also works after the system rebuilds
 * it. onCreateView binds the views, each onResume fills in the version text, and onClick handles
 * taps on the agreement view.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.ui.ActivityWebView;

public class AboutFragment extends Fragment implements View.OnClickListener{
	private BelriniaApplication app = null;
	/**
	 * Static factory that sets plain instance fields rather than arguments, so these values are
	 * lost when the framework rebuilds the fragment through the empty constructor.
	 */
	public  static AboutFragment newInstance(Context _context,BelriniaApplication _app){
		AboutFragment result = new AboutFragment();
		
		result.context = _context;
		result.app = _app;
		return result;
	}
	private Context context = null;
	private View rootView = null;
	public AboutFragment() {

	}
	private TextView versionText = null;
	private TextView agreementView = null;
	/**
	 * Needs app from onCreate and versionText from onCreateView; a versionName of 1.2 is shown as
	 * "V 1.2".
	 */
	private void showVersion(){
		PackageInfo info = app.getPackageInfo();
		versionText.setText("V " + info.versionName);
	} 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance's fields are gone when the system recreates the fragment
		context = getActivity();
		app = (BelriniaApplication) getActivity().getApplicationContext();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.about, container, false);
		agreementView = (TextView) rootView.findViewById(R.id.about_agreement);
		versionText = (TextView) rootView.findViewById(R.id.about_version);
		agreementView.setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onResume() {
		// onResume comes after onCreateView in the lifecycle, so versionText is already bound
		// here.
		showVersion();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.about_agreement:
			intent = new Intent(context,ActivityWebView.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("type", 0);
			intent.putExtra("links", "file:///android_asset/html/baby_agreement.html");
			startActivity(intent);
			break;
		}
		
	}
}
