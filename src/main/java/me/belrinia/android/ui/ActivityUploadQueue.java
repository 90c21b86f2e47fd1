/*
 * Hosts the upload queue fragment under a title set in code, adding it only when the activity
 * starts without saved state. The up button goes to default back handling, and other menu items go
 * to the superclass.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.UploadQueueFragment;

public class ActivityUploadQueue extends BaseActivity {
	
	private final static String TAG = ActivityUploadQueue.class.getSimpleName();

	private void addQueueFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The fragment receives only this activity and no extras.
		UploadQueueFragment uploadQueueFragment = UploadQueueFragment.newInstance(this);
		transaction.add(R.id.container, uploadQueueFragment);
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle("上传队列");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		setupActionBar();
		// A recreated screen keeps the fragment that the system restored.
		if (savedInstanceState == null)
			addQueueFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				// Returning true marks the up item as handled, so the superclass never sees it.
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
