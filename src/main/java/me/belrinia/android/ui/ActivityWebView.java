/*
 * Hosts a WebViewFragment built from the "links" and "type" extras and shows the "title" extra on
 * the action bar. It keeps a reference to the fragment, fetched again from the container after
 * recreation, so the back key can step back through the web view's history before finishing. The
 * up button goes to default back handling without checking that history.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.WebViewFragment;

public class ActivityWebView extends BaseActivity {

	private final static String TAG = ActivityWebView.class.getSimpleName();
	private String links;
	private int type;
	private String title;
	/**
	 * onCreate assigns it in both branches, and onKeyDown depends on it.
	 */
	private WebViewFragment webFragment;

	private void addFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		webFragment = WebViewFragment.newInstance(this, links, type);
		transaction.add(R.id.container, webFragment);
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		links = this.getIntent().getStringExtra("links");
		title = this.getIntent().getStringExtra("title");
		type = this.getIntent().getIntExtra("type", 0);
		setupActionBar();
		// A recreated activity gets its fragment back from the system and adds none.
		if (savedInstanceState == null) {
			addFragment();
		} else {
			webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);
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
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first steps back one page in the web view; it finishes only when there is no
			// earlier page.
			if (webFragment.getWebView().canGoBack()) {
				webFragment.getWebView().goBack();
			} else {
				finish();
			}
			// Back is reported as handled in both branches, so the superclass never receives it.
			flag = true;
			break;
		}
		// Other keys leave flag false and return unhandled without reaching the superclass.
		return flag;
	}
}
