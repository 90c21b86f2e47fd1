/*
 * Switches one container among three fragments, with index 0 the unlogin page, 1 login and 2 login
 * sync. All three are built on the first switchPage call. switchPage adds the chosen fragment if
 * the manager does not have it yet, then showFragment shows that one, hides the others with slide
 * animations, and records the index in currentPage and page. The "type" extra picks the starting
 * index. Back on any page but 0 returns to page 0, and back on page 0 finishes.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.LoginFragment;
import me.belrinia.android.fragments.LoginSyncFragment;
import me.belrinia.android.fragments.UnloginFragment;

public class ActivityUnlogin extends BaseActivity {

	private final static String TAG = ActivityUnlogin.class.getSimpleName();
	/**
	 * The list position is the page number, and switchPage and currentFragment index into it
	 * directly.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private UnloginFragment unloginFragment;
	private int type = 0;
	private int page = 0;
	private String title;
	private int currentPage;

	private FragmentTransaction beginTransaction() {
		return getSupportFragmentManager().beginTransaction();
	}

	/**
	 * Only sets the title field, which setupActionBar later applies. Any page other than 0, 1 or 2
	 * leaves title unchanged.
	 */
	private void updateTitle(int page) {
		switch (page) {
		case 0:
			title = "登录后更精彩";
			break;
		case 1:
			title = "登录";
			break;
		case 2:
			title = "填写信息";
			break;
		}
	}

	/**
	 * 显示fragment
	 */
	private void showFragment(int pos) {
		// Each fragment gets its own transaction, committed at once. The chosen one gets the
		// left-push animations and is shown; the rest get the right-push animations and are
		// hidden.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction transaction = beginTransaction();
			if (pos == i) {
				transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
				transaction.show(fragment);
			} else {
				transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
				transaction.hide(fragment);
			}
			transaction.commit();
		}
		currentPage = pos;
		// page is also changed by setPage and by onKeyDown.
		page=pos;
	}

	private void initFragments() {
		unloginFragment = UnloginFragment.newInstance(this);
		fragments.add(unloginFragment);
		
		LoginFragment loginFragment = LoginFragment.newInstance(this);
		fragments.add(loginFragment);
		
		LoginSyncFragment loginSyncFragment= LoginSyncFragment.newInstance(this); 
		fragments.add(loginSyncFragment);
		
	}

	private void setupActionBar() {
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(false);
		getActionBarCompat().setTitle(title);
	}

	private Fragment currentFragment() {
		// currentPage is 0 until showFragment first runs.
		return fragments.get(currentPage);
	}
	
	public void switchPage(int pos){
		
		// The three fragments are added together, so any size of one or more means the list is
		// complete.
		if (fragments.size() < 1) {
			initFragments();
		}
		
		updateTitle(pos);
		
		// pos must be 0 to 2, or get throws IndexOutOfBoundsException.
		Fragment fragment = fragments.get(pos);
		FragmentTransaction transaction = beginTransaction();
		// A fragment not yet added is added with the left-push animation.
		if (!fragment.isAdded()) {
			transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			transaction.add(R.id.container, fragment);
		}
		showFragment(pos);
		// showFragment commits its own transactions first, so this add transaction is committed
		// after them.
		transaction.commitAllowingStateLoss();
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		type = this.getIntent().getIntExtra("type", 0);
		// Runs before setupActionBar because updateTitle sets the title that setupActionBar reads.
		switchPage(type);
		setupActionBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (page != 0) {
				page = 1;
				switchPage(0);
			} else {
				finish();
				flag = true;
			}
			break;
		default:
			flag = true;
			break;
		}
		// Back on a page other than 0 returns false and skips the superclass. Back on page 0 and
		// every other key return the superclass result.
		return flag ? super.onKeyDown(keyCode, event) : false;
	}
}
