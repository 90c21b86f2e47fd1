/*
 * Hosts the settings fragment under a title set in code, adding it only when the activity starts
 * without saved state. The up button goes through onBackPressed, and the back key calls finish
 * directly.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.SettingsFragment;

public class ActivitySettings extends BaseActivity {
	
	private final static String TAG = ActivitySettings.class.getSimpleName();
	
	/**
	 * Builds a new fragment on each call, so onCreate calls it only on a first start.
	 */
	private void addFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		SettingsFragment settingsFragment = SettingsFragment.newInstance(this);
		transaction.add(R.id.container, settingsFragment);
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle("设置");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		setupActionBar();
		// A recreated activity gets its fragment back from the system and adds none.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here. Every key, back included, is still passed to the
		// superclass, and its return value is returned.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
