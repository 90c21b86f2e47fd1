package me.belrinia.android.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.fragments.Mp4EditerDialogFragment;
import me.belrinia.android.fragments.Mp4EditerFragment;
import me.belrinia.android.utils.FFmpegMediaMetadataRetriever;
import me.belrinia.android.video.MediaObject;

import unnamed.AppUtils;
import unnamed.DebugLog;

/**
 * Editor screen for the MediaObject passed in the intent, or one made from its "filePath" video.
 * Back and up never leave directly; they open an exit dialog instead.
 */
public class ActivityMp4Editer extends BaseActivity {

	private static final String TAG = ActivityMp4Editer.class.getSimpleName();
	
	private String filePath;
	
	private MediaObject mediaObject;
	
	/**
	 * Only assigned in onCreate. saveDraft and the editor menu item dereference it, so they
	 * must not run before onCreate.
	 */
	private Mp4EditerFragment editorFragment;
	
	private void addEditorFragment()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The editor fragment is built from the media object read from the intent. If that extra
		// is missing, null is passed on.
		editorFragment = Mp4EditerFragment.newInstance(this, this.app, mediaObject, 1, false, "");
		fragmentTransaction.add(R.id.content_frame, editorFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void initActionBar()
	{
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle(R.string.title_activity_editor);
	}

	/**
	 * Shows the exit dialog. Any fragment already tagged "dialog" is removed first so only one is
	 * shown, and the transaction goes on the back stack so back dismisses it.
	 */
	private void showExitDialog()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        fragmentTransaction.remove(prev);
	    }
	    
	    fragmentTransaction.addToBackStack(null);
	    
	    DialogFragment exitDialog = Mp4EditerDialogFragment.newInstance();
	    exitDialog.show(fragmentTransaction, "dialog");
	}

	/**
	 * Public entry point that asks the editor fragment to capture and save, passing 1.
	 */
	public void saveDraft()
	{
		editorFragment.captureAndSave(1);
	}

	/**
	 * Public entry point that closes the editor.
	 */
	public void closeEditor()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		
		filePath = this.getIntent().getStringExtra("filePath");
		mediaObject = (MediaObject) this.getIntent().getSerializableExtra("extra_media_object");
		// The cameras hand on only the video file: the editor works on a copy of it, the temp video
		// of a media object in the same folder.
		if (mediaObject == null && filePath != null) {
			File video = new File(filePath);
			mediaObject = new MediaObject(video.getName().replace(".mp4", "") + "_edit", video.getParent(), 2);
			FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
			retriever.setDataSource(filePath);
			mediaObject.buildMediaPart(0, ".mp4").duration = AppUtils.parseIntOrDefault(retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION), 0);
			retriever.release();
			try {
				Files.copy(video.toPath(), new File(mediaObject.getOutputTempVideoPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				DebugLog.logException(e);
			}
		}
        
		// Keeps the screen on for as long as this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    

		findViewById(R.id.content_frame).setBackgroundResource(R.color.editor_background);
		
		// The action bar is set up before the editor fragment is added. A recreated activity gets its
		// fragment back from the system and adds none.
		initActionBar();
		if (savedInstanceState == null) {
			addEditorFragment();
		} else {
			editorFragment = (Mp4EditerFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mp4_editer, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean res = false;
		
		// Back is consumed here and never reaches super, so the only way out is through the dialog
		// or closeEditor.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showExitDialog();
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
				showExitDialog();
				res = true;
				break;
			case R.id.action_editor:
				// Handled by the fragment; the activity stays open.
				editorFragment.prepareExit();
				res = true;
				break;

			default:
				res = super.onOptionsItemSelected(item);
				break;
		}

		return res;
	}
}
