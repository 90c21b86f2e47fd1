/*
 * Hosts MessageFragment in content_frame under an action bar with an up arrow and a fixed title.
 * The activity registers with BaseService when created. Back and up both leave the screen.
 */
package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.MessageFragment;

public class ActivityMessage extends BaseActivity {

	private static final String TAG = ActivityMe.class.getSimpleName();
	
	private void addFragment()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The fragment is created from the activity only.
		Fragment messageFragment = MessageFragment.newInstance(this);
		fragmentTransaction.add(R.id.content_frame, messageFragment);
		// commitAllowingStateLoss does not throw once the state has been saved, but a fragment
		// added that late can be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void setupActionBar()
	{
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle("消息");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity with BaseService, together with the TAG string.
		BaseService.pushActivity(this, TAG);
		
		// The action bar is set up before the fragment is added. A recreated activity gets its
		// fragment back from the system and adds none.
		setupActionBar();
		if (savedInstanceState == null) {
			addFragment();
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {    
        switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// finish() is called, yet the key still goes on to super, and its return value is
				// used.
				finish();
				break;

			default:
				break;
        }
        
        return super.onKeyDown(keyCode, event);
    } 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean res = false;
		
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up delegates to the base back handling and reports the item as consumed.
				super.onBackPressed();
				res = true;
				break;

			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		
		return res;
	}
}
