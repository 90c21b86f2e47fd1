/*
 * A splash activity that shows the splash layout, installs a launcher shortcut once, and then
 * posts LaunchMainRunnable to run one second later. launchActivity is a static entry point to
 * startTargetActivity. That method starts BaseService, then opens either Welcome or the requested
 * activity depending on the FirstBoot flag.
 */
package me.belrinia.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import me.belrinia.android.ui.Welcome;

import unnamed.LaunchMainRunnable;
import unnamed.ShortcutUtils;

public class HelloBelriNia extends BaseActivity
{
  private SharedPreferences preferences;
  
  /**
   * Starts BaseService before opening the target (Welcome on the first boot). finish() keeps
   * Back from returning to the splash.
   */
  private void startTargetActivity(Class<?> targetActivity)
  {
    Intent serviceIntent = new Intent(this, BaseService.class);
    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startService(serviceIntent);
    Intent intent = new Intent();
    // FirstBoot defaults to true, so Welcome, with is_first set, is chosen until something stores
    // false; nothing in this class writes that flag.
    if (preferences.getBoolean("FirstBoot", true))
      intent.setClass(this, Welcome.class).putExtra("is_first", true);
    else
    intent.setClass(this, targetActivity);
    startActivity(intent);
    finish();
  }
  
  public static void launchActivity(HelloBelriNia baseActivity, Class targetActivity)
  {
	baseActivity.startTargetActivity(targetActivity);
  }
  
  private void installShortcut()
  {
    // Uses the legacy launcher broadcast; the duplicate extra set to false asks the launcher not
    // to add a second icon.
    Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
    addIntent.putExtra("duplicate", false);
    Intent startIntent = new Intent(Intent.ACTION_MAIN);
    // The shortcut reopens this splash activity by its own class name.
    startIntent.setClassName(this, getClass().getName());
    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startIntent);
    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
    sendBroadcast(addIntent);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);
    applyStatusBarPadding();
    preferences = getSharedPreferences("FirstPreferences", MODE_PRIVATE);
    boolean firstShortCut = preferences.getBoolean("FirstShortCut", false);
    // install the launcher shortcut only once
    if ((!ShortcutUtils.hasShortcut(this))&&(!firstShortCut))
    {
      installShortcut();
      // commit() writes synchronously; once the flag is true, later launches skip installation
      // whatever hasShortcut returns.
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("FirstShortCut", true);
      editor.commit();
    }
    // The Handler is tied to the calling thread's looper, so the runnable runs on that thread
    // after 1000 ms.
    new Handler().postDelayed(new LaunchMainRunnable(this), 1000L);
  }
}
