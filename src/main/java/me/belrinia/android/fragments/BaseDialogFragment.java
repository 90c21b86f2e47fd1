/*
 * Gives dialog fragments the same setup BaseFragment does: onCreate takes the application from the
 * hosting activity, calls restoreLogin, and builds a loading dialog and an AesCipher for
 * subclasses.
 */
package me.belrinia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;

import unnamed.AesCipher;
import unnamed.LoadingDialog;

public class BaseDialogFragment extends DialogFragment{
	private static final String TAG = BaseDialogFragment.class.getSimpleName();
	public BelriniaApplication app = null;
	protected LoadingDialog loadingDialog = null;
	public AesCipher helper = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BelriniaApplication) getActivity().getApplicationContext();
		app.restoreLogin();
		loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog);
		// If the AesCipher constructor throws, the exception is dropped and helper stays null.
		try {
			helper = new AesCipher();
		} catch (Exception e) {
		}
	}
}
