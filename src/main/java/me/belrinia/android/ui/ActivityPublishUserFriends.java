/*
 * Shows a friend-picking fragment seeded with the Users list from the "friends" extra, and returns
 * the fragment's selection to the caller as an activity result under the same "friends" key.
 * onCreate sets up the action bar, then either creates the fragment or, after recreation, fetches
 * the one the fragment manager restored, so the done action can always query it. The up button
 * goes through default back handling and sets no result.
 */
package me.belrinia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.domain.Users;
import me.belrinia.android.fragments.PublishUserFriendsFragment;

public class ActivityPublishUserFriends extends BaseActivity {
	
	private final static String TAG = ActivityPublishUserFriends.class.getSimpleName();
	/**
	 * Read by the done handler to get the selection; onCreate assigns it in both of its branches.
	 */
	private PublishUserFriendsFragment friendsFragment;
	private Users users;

	private void addFriendsFragment() {
		// getSerializableExtra returns null when the extra is absent, and that null is passed to
		// the fragment as is.
		users = (Users) getIntent().getSerializableExtra("friends");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		friendsFragment = PublishUserFriendsFragment.newInstance(this, users);
		transaction.add(R.id.container, friendsFragment);
		// Unlike commit, this does not throw if the activity's state has already been saved.
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle(R.string.title_picker);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		setupActionBar();
		// A recreated screen keeps the fragment that the system restored.
		if (savedInstanceState == null)
			addFriendsFragment();
		else
			friendsFragment = (PublishUserFriendsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Supplies the menu_done item that onOptionsItemSelected handles; the superclass decides
		// the return value.
		getMenuInflater().inflate(R.menu.user_sign, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Returns the fragment's current selection with RESULT_OK, then
			// finishes. The break falls through to the superclass call.
			case R.id.menu_done:
				users = friendsFragment.getSelectedFriends();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("friends", users);
				intent.putExtras(bundle);
				ActivityPublishUserFriends.this.setResult(RESULT_OK, intent);
				ActivityPublishUserFriends.this.finish();
				break;
			case android.R.id.home:
				// Up acts like back, so the caller receives no result from this path.
				super.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
