/*
 * Base activity that sets fullscreen or immersive window flags on every resume and offers
 * subclasses one shared, non-cancelable spinner dialog. showProgress creates the dialog on first
 * use and reuses it afterwards. hideProgress dismisses it, and onStop also drops it so that the
 * next showProgress builds a fresh one.
 */
package me.belrinia.android.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import unnamed.AppUtils;
import unnamed.SystemUiUtils;

public class VideoMediaRecorderBase extends Activity {
	
	public ProgressDialog mProgressDialog;
	
	private boolean mUseImmersiveMode = false;

	/**
	 * Immersive flags are applied only when the platform supports them and
	 * setUseImmersiveMode(true) was called; otherwise, including by default, FLAG_FULLSCREEN is
	 * set.
	 */
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	private void hideSystemUi() {
		// Set the IMMERSIVE flag.
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		if (SystemUiUtils.supportsImmersiveMode() && mUseImmersiveMode) {
			if (mUseImmersiveMode) {
				setKitKatWindowFlags();
			}
		} else {// Immersive mode unavailable or disabled
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setKitKatWindowFlags() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE// 布局位于状态栏下方
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION// 隐藏导航栏
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN// 全屏
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION// 隐藏导航栏
				| View.SYSTEM_UI_FLAG_FULLSCREEN// 全屏
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

	}

	public void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		hideSystemUi();
	}

	@Override
	public void onStop() {
		super.onStop();
		hideProgress();
		mProgressDialog = null;
	}

	public void setUseImmersiveMode(boolean useImmersiveMode) {
		mUseImmersiveMode = useImmersiveMode;
	}

	public ProgressDialog showProgress(String title, String msg) {
		return showProgress(title, msg, -1);
	}

	public ProgressDialog showProgress(String title, String msg, int theme) {

		// The theme is used only when positive, so the two-argument form's -1 gives the default
		// theme. The settings below are applied only when the dialog is first created.
		if (mProgressDialog == null) {
			if (theme > 0) {
				mProgressDialog = new ProgressDialog(this, theme);
			} else {
				mProgressDialog = new ProgressDialog(this);
			}

			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
		}
		// A blank title leaves the previous title in place, while the message is always replaced.
		if (!AppUtils.isBlank(title)) {
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(msg); // 内容

		mProgressDialog.show();
		return mProgressDialog;
	}
}
