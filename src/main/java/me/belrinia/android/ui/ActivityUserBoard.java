/*
 * Shows a UserBoardFragment for the board type and user id from the "boardType" and "uid" extras,
 * both defaulting to 0. Both are read before setupActionBar because the title branches on the
 * type. Type 0 uses the picker title resource, and every other type gets a title set in code.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.UserBoardFragment;

public class ActivityUserBoard extends BaseActivity {
	
	private final static String TAG = ActivityUserBoard.class.getSimpleName();
	private int boardType = 0;//0 publish 1 album
	/**
	 * Defaults to 0 when the "uid" extra is missing and is passed to the fragment unchanged.
	 */
	private long uid = 0;

	private void addFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.container, UserBoardFragment.newInstance(this, boardType,uid));
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		// Only 0 selects the resource title; 1 or any other value takes the else branch.
		if(boardType==0)
			getActionBarCompat().setTitle(R.string.title_picker);
		else
			getActionBarCompat().setTitle("相册");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		boardType =this.getIntent().getIntExtra("boardType", 0);	
		uid = this.getIntent().getLongExtra("uid", 0);
		setupActionBar();
		// A recreated screen gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			addFragment();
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
