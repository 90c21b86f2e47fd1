/*
 * Shows a UserFragment for the name in the "userName" extra and uses the same name as the action
 * bar title. The name is read before setupActionBar, and the fragment is built from it only on a
 * first start. Up goes through default back handling. The back key finishes directly and still
 * passes the event to the superclass.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.UserFragment;

public class ActivityUser extends BaseActivity {
	
	private final static String TAG = ActivityUser.class.getSimpleName();
	/**
	 * Null when the extra is absent; the title and the fragment both receive it as is.
	 */
	private String userName;	

	private void addFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// No reference to the fragment is kept, because nothing here queries it later.
		transaction.add(R.id.container, UserFragment.newInstance(this, userName));
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle(userName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		userName = this.getIntent().getStringExtra("userName");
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
