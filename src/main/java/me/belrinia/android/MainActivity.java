/*
 * The main screen shows a three-page ViewPager of hot, discovery and home fragments. A
 * radio-button tab group in a custom action bar drives it, and a popup menu leads to profile,
 * messages, settings and exit. Static accessors expose the private views and the fragment list to
 * helper objects built with this activity: the pager adapter, page listener, tab listener and
 * upload listener. The Back key uses two static flags and a Timer: the first press shows a toast
 * and schedules ResetFlagTask after 2 s; a later press while backPressed is still true finishes
 * every registered activity.
 */
package me.belrinia.android;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.belrinia.android.fragments.DiscoveryFragment;
import me.belrinia.android.fragments.HomeFragment;
import me.belrinia.android.fragments.HotFragment;
import me.belrinia.android.ui.ActivityMe;
import me.belrinia.android.ui.ActivityMessage;
import me.belrinia.android.ui.ActivitySettings;
import me.belrinia.android.widget.CircleUploadProgress;
import me.belrinia.android.widget.CircularImage;

import unnamed.AppUtils;
import unnamed.MainUploadListener;
import unnamed.MainPagerAdapter;
import unnamed.PageChangeListener;
import unnamed.PinCallback;
import unnamed.ResetFlagTask;
import unnamed.TabCheckListener;
import unnamed.UploadPinPresenter;

public class MainActivity extends BaseActivity
  implements View.OnClickListener
{
  private static final String TAG = MainActivity.class.getSimpleName();
  /**
   * Static, so both flags outlive any single MainActivity instance. They are changed only here in
   * onKeyDown and through setBackPressed and setExitScheduled.
   */
  private static Boolean backPressed = Boolean.valueOf(false);
  private static Boolean exitScheduled = Boolean.valueOf(false);
  private CircularImage avatarView;
  private ViewGroup contentParent;
  private View customActionView;
  private RelativeLayout exitEntry;
  private List<Fragment> fragments = new ArrayList<Fragment>();
  /**
   * Field initializers run before onCreate, so these listeners receive the activity before any of
   * its views exist.
   */
  ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);
  private PopupWindow menuPopup;
  private RelativeLayout favoriteEntry;
  private TextView nameView;
  private RelativeLayout meEntry;
  private  RelativeLayout messageEntry;
  private ViewPager viewPager;
  private FrameLayout uploadContainer;
  private CircleUploadProgress uploadProgress;
  private UploadPinPresenter uploadPresenter;
  private RelativeLayout settingsEntry;
  PinCallback uploadListener = new MainUploadListener(this);
  /**
   * Filled in onCreate in the same order as fragments, so index 0 to 2 pairs a title with its
   * page.
   */
  public ArrayList<String> tabTitles = new ArrayList<String>();
  private RadioGroup tabGroup;
  /**
   * Each activity instance owns one Timer. exitTask keeps the last scheduled task so that it can
   * be cancelled.
   */
  Timer timer = new Timer();
  TimerTask exitTask;
  
  public static RadioGroup getTabGroup(MainActivity activity)
  {
    return activity.tabGroup;
  }
  
  private void showPopupMenu(View anchor)
  {
    // Inflated fresh on each open, so the entry, avatar and name fields always point at the newest
    // popup's views.
    View layoutView = getLayoutInflater().inflate(R.layout.main_popup_menu, contentParent, false);
    meEntry = ((RelativeLayout)layoutView.findViewById(R.id.menu_me));
    messageEntry = ((RelativeLayout)layoutView.findViewById(R.id.menu_message));
    favoriteEntry = ((RelativeLayout)layoutView.findViewById(R.id.menu_favorite));
    settingsEntry = ((RelativeLayout)layoutView.findViewById(R.id.menu_setting));
    exitEntry = ((RelativeLayout)layoutView.findViewById(R.id.menu_exit));
    meEntry.setOnClickListener(this);
    messageEntry.setOnClickListener(this);
    favoriteEntry.setOnClickListener(this);
    settingsEntry.setOnClickListener(this);
    exitEntry.setOnClickListener(this);
    // When logged out, the message and favorite entries are hidden and the login label replaces
    // the username.
    if (app.isLoggedIn())
    {
      messageEntry.setVisibility(View.VISIBLE);
      favoriteEntry.setVisibility(View.VISIBLE);
      avatarView = ((CircularImage)layoutView.findViewById(R.id.user_avatar));
      nameView = ((TextView)layoutView.findViewById(R.id.user_name));
      // The avatar URL is host + key + "_fw236", used only when the avatar id is positive. For
      // example, host "h/" and key "k" give "h/k_fw236".
      if (app.getUserInfo().getInfo().getAvatar_id() > 0L)
        app.getBitmap().display(avatarView, new StringBuilder(String.valueOf(app.getUserInfo().getInfo().getAvatar().getHost())).append(app.getUserInfo().getInfo().getAvatar().getKey()).append("_fw236").toString());
      else
        avatarView.setImageResource(R.drawable.default_avatar);
      nameView.setText(app.getUserInfo().getInfo().getUsername());
    }
    else
    {
      messageEntry.setVisibility(View.GONE);
      favoriteEntry.setVisibility(View.GONE);
      avatarView = ((CircularImage)layoutView.findViewById(R.id.user_avatar));
      nameView = ((TextView)layoutView.findViewById(R.id.user_name));
      avatarView.setImageResource(R.drawable.default_avatar);
      nameView.setText(getString(R.string.menu_login));
    }

    // The width is 185 dp converted to pixels; the height wraps the content.
    menuPopup = new PopupWindow(layoutView, AppUtils.dpToPx(this, 185.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
    // The horizontal offset equals the anchor's width, so the popup is shifted right by that much
    // from the anchor's left edge.
    int offsetX = anchor.getWidth();
    menuPopup.showAsDropDown(anchor, offsetX, 0);
  }
  
  public static void setBackPressed(Boolean value)
  {
    backPressed = value;
  }

  public static CircleUploadProgress getUploadProgress(MainActivity activity)
  {
    return activity.uploadProgress;
  }
  
  public static void setExitScheduled(Boolean value)
  {
    exitScheduled = value;
  }
  
  public static FrameLayout getUploadContainer(MainActivity activity)
  {
    return activity.uploadContainer;
  }
  
  public static List<Fragment> getFragments(MainActivity activity)
  {
    return activity.fragments;
  }
  
  public static ViewPager getViewPager(MainActivity activity)
  {
    return activity.viewPager;
  }

  private void initFragments()
  {
    Log.d(TAG, "initFragment()");
    fragments.add(HotFragment.newInstance());
    fragments.add(DiscoveryFragment.newInstance());
    fragments.add(HomeFragment.newInstance());
  }

  private void setupActionBar()
  {
    actionBar = getActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(false);
    ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL);
    // customActionView must exist before onCreate looks up tab_group inside it, which is why
    // setupActionBar runs before that lookup.
    customActionView = LayoutInflater.from(this).inflate(R.layout.main_action_bar, contentParent, false);
    actionBar.setCustomView(customActionView, params);
    // Without enabling custom display, the view set above would not be shown in the bar.
    actionBar.setDisplayShowCustomEnabled(true);
    uploadContainer = ((FrameLayout)customActionView.findViewById(R.id.upload_container));
    uploadProgress = ((CircleUploadProgress)customActionView.findViewById(R.id.upload_progress));
  }
  
  private void scheduleExitReset()
  {
    // The pending reset is cancelled first, so at most one ResetFlagTask from this activity is
    // pending at a time.
    if (exitTask != null)
      exitTask.cancel();
    exitTask = new ResetFlagTask(this);
    timer.schedule(exitTask, 2000L);
  }

  public boolean dispatchTouchEvent(MotionEvent event)
  {
    boolean status = false;
    // While the popup is showing, a touch only dismisses it and is not passed on to the views
    // underneath; false is returned.
    if ((menuPopup == null) || (!menuPopup.isShowing()))
    	status = super.dispatchTouchEvent(event);
    else
    	menuPopup.dismiss();
    return status;
  }

  public void onClick(View view)
  {
    // menu_favorite has no case, so a tap on it falls to default and leaves the popup open.
    switch (view.getId())
    {
    default:
      break;
    case R.id.menu_me:
      if ((menuPopup != null) && (menuPopup.isShowing()))
        menuPopup.dismiss();
      if (app.isLoggedIn())
        startActivity(new Intent(this, ActivityMe.class));
      else
        showLoginDialog();
      break;

    case R.id.menu_message:
      if ((menuPopup != null) && (menuPopup.isShowing()))
        menuPopup.dismiss();
      startActivity(new Intent(this, ActivityMessage.class));
      break;

    case R.id.menu_setting:
      if ((menuPopup != null) && (menuPopup.isShowing()))
        menuPopup.dismiss();
      startActivity(new Intent(this, ActivitySettings.class));
      break;

    case R.id.menu_exit:
      if ((menuPopup != null) && (menuPopup.isShowing()))
        menuPopup.dismiss();
      // Only this activity finishes here, unlike the double-Back path, which finishes every
      // registered one.
      finish();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_content);
    // Registers this activity in BaseService's static list so that finishAllActivities can reach
    // it.
    BaseService.pushActivity(this, TAG);
    setupActionBar();
    contentParent = (ViewGroup)findViewById(R.id.central_content);
	tabGroup = (RadioGroup)customActionView.findViewById(R.id.tab_group);
    viewPager = ((ViewPager)findViewById(R.id.central_viewpager));
    initFragments();
    tabTitles.add("热门");
    tabTitles.add("广场");
    tabTitles.add("朋友");
    // The adapter gets this activity after fragments and tabTitles are filled.
    viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
    viewPager.setOnPageChangeListener(pageListener);
    // With three pages, a limit of 3 keeps every fragment alive.
    viewPager.setOffscreenPageLimit(3);
    tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
    uploadPresenter = new UploadPinPresenter(this);
    // uploadListener is built at construction and attached here, before onResume can call
    // loadUploadInfo.
    uploadPresenter.setListener(uploadListener);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.main, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // first back press only warns, a second one within the timeout exits
      if ((menuPopup != null) && (menuPopup.isShowing()))
        menuPopup.dismiss();
      else if (!backPressed)
      {
        backPressed = Boolean.valueOf(true);
        Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
        // exitScheduled stops a second reset from being queued while one is pending. Trace: the
        // first press sets both flags and schedules the reset; a second press sees backPressed as
        // true and exits.
        if (!exitScheduled)
        {
          exitScheduled = Boolean.valueOf(true);
          scheduleExitReset();
        }
      }
      else
      {
        // The list includes this activity, so it may get finish() twice.
        BaseService.finishAllActivities(this);
        finish();
      }
      // Back is consumed in every branch, so the default handling never runs.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean status = true;
    switch (item.getItemId())
    {
	default:
	  status = super.onOptionsItemSelected(item);
	  break;
    // Returns true without any further work.
    case R.id.action_camera:
      break;

    case R.id.action_more:
      // The popup is anchored to the custom action bar view.
      showPopupMenu(getActionBar().getCustomView());
    }
    return status;
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  public void onResume()
  {
    super.onResume();
    // Runs only when a positive login user id is set.
    if (app.getLoginUserId() > 0L)
      uploadPresenter.loadUploadInfo();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
}
