/*
 * Publish screen for a saved upload draft, found by the "imagePath" extra. The draft's JSON is
 * loaded from UploadInfoDao and parsed with Gson, and the first UploadInfo is stamped with the
 * logged-in user id and handed to PublishFragment. Back and up do not leave directly; they open
 * PublishBackDialogFragment. The public onRollback, onLeaveCurrent and onDiscardVideo methods
 * carry out each exit choice. The publish menu item publishes only when the network is available.
 */
package me.belrinia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.UploadInfoList;
import me.belrinia.android.fragments.PublishBackDialogFragment;
import me.belrinia.android.fragments.PublishFragment;

import unnamed.UploadInfoDao;

public class ActivityPublish extends BaseActivity {

	private static final String TAG = ActivityPublish.class.getSimpleName();
	
	private UploadInfo uploadInfo;
	
	private UploadInfoList uploadInfoList;
	
	private String imagePath;
	
	private PublishFragment publishFragment;
	
	/**
	 * Returns to VideoMediaPreview for the same image, marked as coming from a draft. This screen
	 * then finishes, so it does not stay on the back stack.
	 */
	public void onRollback()
	{
		Intent intent = new Intent(this, VideoMediaPreview.class);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("fromDraft", true);
		this.startActivity(intent);
		finish();
	}

	public void onLeaveCurrent()
	{
		// Saves the upload through the fragment and passes the code 1.
		publishFragment.saveUpload(1);
	}
	
	public void onDiscardVideo()
	{
		// The discard work itself happens in the fragment.
		publishFragment.discard();
	}

	private void addPublishFragment()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		publishFragment = PublishFragment.newInstance(this, uploadInfo);
		fragmentTransaction.add(R.id.content_frame, publishFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void setupActionBar()
	{
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle(R.string.title_activity_editor);
	}

	private void showBackDialog()
	{
		// Any earlier "dialog" fragment is removed first. The back stack entry lets back dismiss
		// the dialog.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        fragmentTransaction.remove(prev);
	    }
	    
	    fragmentTransaction.addToBackStack(null);
	    
	    DialogFragment exitDialog = PublishBackDialogFragment.newInstance();
	    exitDialog.show(fragmentTransaction, "dialog");
	}

	private void publishIfOnline()
	{
		// Without a network connection nothing is sent, and only a toast is shown.
		if(app.isNetworkAvailable())
			publishFragment.publish();
		else
			showToast("当前网络不可用，请检查");
	}

	private void loadUploadInfo()
	{
		imagePath = getIntent().getStringExtra("imagePath");
		
		// The JSON must parse to a list with at least one entry. Gson returns null for a null
		// string, and get(0) throws on an empty list, so either case fails during onCreate.
		String json = new UploadInfoDao(this).getJsonByImage(imagePath);
		uploadInfoList = new Gson().fromJson(json, UploadInfoList.class);
		uploadInfo = uploadInfoList.getInfo().get(0);
		// The stored user id is replaced with the id of whoever is logged in now.
		uploadInfo.setUser_id(app.getLoginUserId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen with BaseService under its class name.
		BaseService.pushActivity(this, TAG);
		
		setupActionBar();
		// This must run before addPublishFragment, because the fragment is built from uploadInfo.
		loadUploadInfo();
		// A recreated screen keeps the fragment that the system restored.
		if (savedInstanceState == null)
			addPublishFragment();
		else
			publishFragment = (PublishFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflates the edit_preview menu, which supplies the publish item.
		getMenuInflater().inflate(R.menu.edit_preview, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {    
        boolean res = false;
        
        // Back is consumed here and never reaches super, so the screen is left only through the
        // dialog's choices.
        switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showBackDialog();
				res = true;
				break;

			default:
				res = super.onKeyDown(keyCode, event);
				break;
        }
        
        return res;
    } 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				showBackDialog();
				res = true;
				break;
				
			case R.id.action_publish:
				// Publishing is tried only when the network is available.
				publishIfOnline();
				res = true;
				break;

			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		
		return res;
	}
}
