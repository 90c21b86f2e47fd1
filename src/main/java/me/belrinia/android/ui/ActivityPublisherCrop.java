/*
 * Hosts a crop fragment for the image path in the "imgPath" extra, with a centered progress
 * spinner laid over the content that starts invisible. The handler is a CropHandler built with
 * this activity and is passed to the fragment. Static getters give code that holds an instance
 * access to its private progress bar and handler. The up button goes through default back
 * handling.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.PublisherCropFragment;

import unnamed.CropHandler;

public class ActivityPublisherCrop extends BaseActivity {
	
	private final static String TAG = ActivityPublisherCrop.class.getSimpleName();
	/**
	 * Stays null until onCreate reads the extra, and stays null if the extra is missing.
	 */
	String imgPath = null;
	
	
	private ProgressBar progressBar;

	/**
	 * Built at field initialization, so it exists before onCreate hands it to the fragment.
	 */
	private Handler handler = new CropHandler(this);
	
	/**
	 * Both static getters read fields of the activity passed in, so they return whatever that
	 * instance currently holds.
	 */
	public static ProgressBar getProgressBar (ActivityPublisherCrop activity){
		return activity.progressBar;
	}
	public static Handler getHandler (ActivityPublisherCrop activity){
		return activity.handler;
	}
	
	private void addCropFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		PublisherCropFragment publisherCropFragment = PublisherCropFragment.newInstance(this,imgPath,handler);
		transaction.add(R.id.container, publisherCropFragment);
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle("照片剪裁");
	}
	
	/**
	 * addContentView layers the bar on top of the existing layout instead of replacing it, and
	 * CENTER gravity in the FrameLayout params centers it. INVISIBLE hides the bar but keeps its
	 * space.
	 */
	protected void addProgressBar() {
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		this.addContentView(progressBar, lp);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);	
		setupActionBar();
		// Must be read before addCropFragment, which passes imgPath to the fragment.
		imgPath = this.getIntent().getStringExtra("imgPath");
		// Runs on every create, including after recreation, so progressBar is set before onCreate
		// returns.
		addProgressBar();
		// A recreated activity gets its fragment back from the system and adds none.
		if (savedInstanceState == null) {
			addCropFragment();
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
