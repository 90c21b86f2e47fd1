/*
 * Lists users through a UsersFragment that receives a JSON-style request string built from the
 * logged-in user's id plus the pin id for type 0, or plus the uid for types 1 and 2. The type,
 * like count, uid and pin id come from extras that default to 0. The type-0 title is the like
 * count followed by fixed text, and types 1 and 2 have fixed titles. The back key finishes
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
import me.belrinia.android.fragments.UsersFragment;

public class ActivityUsers extends BaseActivity {
	
	private final static String TAG = ActivityUsers.class.getSimpleName();
	
	private long uid;
	//1 follow 2 follower 0like
	private int userType =0;
	/**
	 * Used only in the type-0 title.
	 */
	private long likeCount;
	private long pinId;
	/**
	 * Built by addFragment and passed to the fragment.
	 */
	private String requestParams;

	private void addFragment() {
		switch (userType) {
		case 0:
			// Every value is quoted as a string. For example, user id 7 with pinId 42 gives
			// {"userId":"7","pinId":"42","userType":"0"}.
			requestParams = "{\"userId\":\"" + app.getLoginUserId() + "\",\"pinId\":\"" + pinId +"\",\"userType\":\"" + userType + "\"}";
			break;
		// Case 1 falls through to case 2, so both use the uid form; uid 9 with type 1 gives
		// {"userId":"7","uid":"9","userType":"1"}.
		case 1:
			
		case 2:
			requestParams = "{\"userId\":\"" + app.getLoginUserId() + "\",\"uid\":\"" + uid +"\",\"userType\":\"" + userType + "\"}";
			break;
		}
		// For any other userType no case matches, so requestParams is still null when it reaches
		// the fragment.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		UsersFragment usersFragment = UsersFragment.newInstance(this, requestParams);
		transaction.add(R.id.container, usersFragment);
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		// A userType outside 0 to 2 sets no title here.
		switch (userType) {
		case 0:
			getActionBarCompat().setTitle(likeCount + "人喜欢");
			break;
		case 1:
			getActionBarCompat().setTitle("关注");
			break;
		case 2:
			getActionBarCompat().setTitle("粉丝");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		// Read before setup, because setupActionBar and addFragment both branch on userType.
		userType = this.getIntent().getIntExtra("userType", 0);
		likeCount = this.getIntent().getLongExtra("like_count", 0);
		uid = this.getIntent().getLongExtra("uid", 0);
		pinId =this.getIntent().getLongExtra("pinId", 0);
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
