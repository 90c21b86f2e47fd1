/*
 * Shows a TagFragment for a tag whose type, name and id come from the "tagType", "tag" and
 * "tag_id" extras, which default to 0, null and 0. onCreate reads the extras before setupActionBar
 * because the title depends on the type and the name. Type 0 wraps the name in '#', so the name
 * "cat" gives the title "#cat#". Any other type shows the name alone.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.TagFragment;

public class ActivityTag extends BaseActivity {
	
	private final static String TAG = ActivityTag.class.getSimpleName();
	private String tagName;
	private long tagId;
	//tagtype
	private int tagType = 0;

	private void addTagFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Receives the values read in onCreate; after recreation no new fragment is built.
		TagFragment topicFragment = TagFragment.newInstance(this,tagType, tagName, tagId);
		transaction.add(R.id.container, topicFragment);
		transaction.commitAllowingStateLoss();
	}

	private void setupActionBar() {
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		if(tagType==0){
			getActionBarCompat().setTitle("#"+tagName+"#");
		}
		else
			getActionBarCompat().setTitle(tagName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		tagType =this.getIntent().getIntExtra("tagType", 0);
		tagName = this.getIntent().getStringExtra("tag");
		tagId = this.getIntent().getLongExtra("tag_id", 0);
		setupActionBar();
		// A recreated screen gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			addTagFragment();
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
		// Back finishes directly, and the event still reaches the superclass, whose result is
		// returned.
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
