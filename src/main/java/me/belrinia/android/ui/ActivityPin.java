/*
 * Shows one Pin from the intent in PinFragment. The action bar carries the author's username and a
 * custom settings view, and that view opens a popup with edit, delete, share and report. Comment
 * actions and report prompts share commentPosition: showCommentDialog stores the chosen comment,
 * the report item resets it to -1 (the video itself), and confirmReport, replyToComment and
 * copyComment read it. Leaving through back hands the list position, a deleted flag and the
 * current pin back to the caller.
 */
package me.belrinia.android.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.fragments.DialogCommentFragment;
import me.belrinia.android.fragments.PinFragment;
import me.belrinia.android.fragments.ReportFragment;

import unnamed.AppUtils;
import unnamed.UiUtils;
import unnamed.PinDeleteConfirmHandler;
import unnamed.PinReportConfirmHandler;
import unnamed.ShareDialog;

@SuppressLint("HandlerLeak")
public class ActivityPin extends BaseActivity implements View.OnClickListener{

	private static final String TAG = ActivityPin.class.getSimpleName();
	
	private RelativeLayout deleteLayout;
	
	private RelativeLayout editLayout;
	
	private RelativeLayout shareLayout;
	
	private RelativeLayout reportLayout;
	
	/**
	 * The caller's list position, read from the "position" extra with 0 as default. It is returned
	 * unchanged in the result.
	 */
	private int position;
	
	private PinFragment pinFragment;
	
	private ViewGroup container;
	
	private PopupWindow popupWindow;
	
	private Pin pin;
	
	/**
	 * A value of -1 means the video is the target. Any other value is a comment index stored by
	 * showCommentDialog.
	 */
	private int commentPosition = -1;
	
	/**
	 * These static accessors read and write the state of the activity they are given.
	 */
	public static void setCommentPosition(ActivityPin activity, int position)
	{
		activity.commentPosition = position;
	}
	
	public static int getCommentPosition(ActivityPin activity)
	{
		return activity.commentPosition;
	}
	
	public static PinFragment getPinFragment(ActivityPin activity)
	{
		return activity.pinFragment;
	}
	
	/**
	 * Returns the list position, the isPinDeleted flag as "isDel", and the current pin to the
	 * caller with RESULT_OK, then finishes.
	 */
	public void finishWithResult()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// The deleted flag and the returned pin come from the fragment, so they reflect changes
		// made on this screen.
		bundle.putBoolean("isDel", pinFragment.isPinDeleted());
		bundle.putSerializable("pin", pinFragment.getPin());
		
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void showReportDialog()
	{
		// Any dialog already tagged "dialog" is removed in the same transaction. Because the
		// transaction is added to the back stack, back closes the dialog before it reaches the
		// activity.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        fragmentTransaction.remove(prev);
	    }
	    
	    fragmentTransaction.addToBackStack(null);
	    
	    DialogFragment reportDialog = ReportFragment.newInstance();
	    reportDialog.show(fragmentTransaction, "dialog");
	}
	
	public void showCommentDialog(int position)
	{
		// The position is stored before the dialog opens, so the later reply, copy and report
		// actions use this comment.
		commentPosition = position;
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    // The tag "commentDialog" is separate from the report dialog's "dialog", so opening one
	    // does not remove the other.
	    Fragment prev = getSupportFragmentManager().findFragmentByTag("commentDialog");
	    if (prev != null) {
	        fragmentTransaction.remove(prev);
	    }
	    
	    fragmentTransaction.addToBackStack(null);
	    
	    DialogFragment commentDialog = DialogCommentFragment.newInstance();
	    commentDialog.show(fragmentTransaction, "commentDialog");
	}

	private void addPinFragment()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		pinFragment = PinFragment.newInstance(this, pin);
		fragmentTransaction.add(R.id.content_frame, pinFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@SuppressLint("NewApi")
	private void setupActionBar()
	{
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		// A custom up indicator needs API 18 or later. Older versions keep the default arrow.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			getActionBarCompat().setHomeAsUpIndicator(R.drawable.menu_close);
		}
		
		// If the intent carried no pin, the title is left as it is.
		if(pin != null)
		{
			getActionBarCompat().setTitle(pin.getUser().getUsername());
		}

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.END);
		// With attachToRoot false the view is not added to container. The action bar holds it,
		// placed at the end and centred vertically.
		View cutomView = LayoutInflater.from(this).inflate(R.layout.action_pin_setting, container, false);
		getActionBarCompat().setCustomView(cutomView, params);
		getActionBarCompat().setDisplayShowCustomEnabled(true);
	}
	
	private void showPopupMenu(View view)
	{
		// Each call inflates a new layout and a new PopupWindow, and rebinds the four layout
		// fields to them.
		View contentView =getLayoutInflater().inflate(R.layout.popup_layout, container, false);
		
		deleteLayout = (RelativeLayout)contentView.findViewById(R.id.deleteLayout);
		editLayout = (RelativeLayout)contentView.findViewById(R.id.editLayout);
		shareLayout = (RelativeLayout)contentView.findViewById(R.id.shareLayout);
		reportLayout = (RelativeLayout)contentView.findViewById(R.id.reportLayout);
		deleteLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);

		// Edit and delete are shown only when the pin's user id matches the logged-in user's id.
		if(pin.getUser_id() == app.getLoginUserId())
		{
			editLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			editLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		}
		
		// The width is 185 dp converted to pixels, and the height wraps its content.
		popupWindow = new PopupWindow(contentView, AppUtils.dpToPx(this, 185.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

		// The x offset equals the anchor's width. For a 48 px anchor, the popup's left edge sits
		// 48 px right of the anchor's left edge, just below it.
		int xOff = view.getWidth();
		popupWindow.showAsDropDown(view, xOff, 0);
	}

	private void confirmDelete()
	{
		UiUtils.showDialog(this, "提示", "确定删除这个视频吗？", null, 2,
				null, null, new PinDeleteConfirmHandler(ActivityPin.this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// While the popup is open, the first touch only dismisses it and resumes the video.
		// Returning false keeps that touch from reaching any view.
		if(popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			pinFragment.setVideoPlaying(true);
			return false;
		}
		else
		{
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public void onBackPressed() {
		// An open popup is only dismissed. Otherwise the result is set and the activity finishes
		// before the base back handling runs.
		if(popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		else
		{
			finishWithResult();
			super.onBackPressed();
		}
	}
	
	public void confirmReport(int reportType)
	{
		// The prompt depends on commentPosition: negative reports the video, anything else reports
		// a comment. The handler receives the reportType argument.
		UiUtils.showDialog(this, "提示", commentPosition<0? "确定要举报这个视频吗？": "确定要举报这条评论吗？", null, 2,
				null, null, new PinReportConfirmHandler(this, reportType));
	}

	public void replyToComment()
	{
		pinFragment.replyTo(commentPosition);
	}

	public void copyComment()
	{
		pinFragment.copyComment(commentPosition);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		
		// The pin is read before setupActionBar, which uses it for the title.
		pin = (Pin) this.getIntent().getSerializableExtra("pin");
		position = this.getIntent().getIntExtra("position", 0);
		
		setupActionBar();
		
		// container is later used as the inflation parent for the popup layout.
		container = (ViewGroup) findViewById(R.id.container);
		
		// A recreated screen gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			addPinFragment();
		} else {
			// On recreation the field is pointed back at the fragment the system restored.
			pinFragment = (PinFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.pin, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;

		// The video is paused for every menu item, including items passed to super. Touching to
		// dismiss the popup resumes it.
		pinFragment.setVideoPlaying(false);

		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// This calls the base implementation directly, so finishWithResult does not run
				// and no result is set.
				super.onBackPressed();
				res = true;
				break;

			case R.id.action_settings:
				// The popup is anchored to the custom action bar view added in setupActionBar.
				showPopupMenu(getActionBar().getCustomView());
				res = true;
				break;

			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		
		return res;
	}

	@Override
	public void onClick(View v)
	{
		// Every branch first dismisses the popup if it is open. The edit branch does nothing more.
		switch (v.getId()) {
			case R.id.editLayout:
				if(popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				
				break;
				
			case R.id.deleteLayout:
				if(popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				
				confirmDelete();
				break;
				
			case R.id.shareLayout:
				if(popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				
				// The share dialog gets the pin shown on this screen.
				new ShareDialog(this, pin).show();
				break;
				
			case R.id.reportLayout:
				if(popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();

				// Reporting from the popup always targets the video, so confirmReport shows the
				// video prompt.
				commentPosition = -1;
				showReportDialog();
				break;

			default:
				break;
		}
	}
}
