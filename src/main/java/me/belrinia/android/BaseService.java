/*
 * A started, sticky service that listens for connectivity-change broadcasts while it is alive and
 * returns one binder to clients that bind to it. It also keeps a static, process-wide list of
 * activities. Screens push themselves into that list, look each other up by class name under the
 * ui package, and finish together. Static getters and setters let other classes read and write the
 * service's ConnectivityManager and NetworkInfo fields.
 */
package me.belrinia.android;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ConnectivityReceiver;
import unnamed.ServiceBinder;

public class BaseService
  extends Service
{
  private ConnectivityManager connectivityManager;
  /**
   * Built with this service instance. It is registered in onCreate and unregistered in onDestroy,
   * so those two calls must stay paired.
   */
  private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  private ServiceBinder binder = new ServiceBinder(this);
  private NetworkInfo networkInfo;
  private static String tag = BaseService.class.getSimpleName();
  /**
   * Static, so entries last for the life of the process. The only removal is in pushActivity, when
   * a same-named entry is replaced.
   */
  public static ArrayList<Activity> activities = new ArrayList<Activity>();

  
  /**
   * Matches only classes under the me.belrinia.android.ui package by full name. Returns the first
   * match, or null when none is registered.
   */
  public static Activity findActivity(String activityName)
  {
    Iterator<Activity> iterator = activities.iterator();
    while (iterator.hasNext())
    {
      Activity activity = iterator.next();
      if (activity.getClass().getName().equals("me.belrinia.android.ui." + activityName))
      	return activity;
    }
    return null;
  }

  
  /**
   * Calls finish() on each registered activity in list order. The entries stay in the list
   * afterwards.
   */
  public static void finishAllActivities(Context context)
  {
    Iterator<Activity> iterator = activities.iterator();
    while (iterator.hasNext())
    {
      iterator.next().finish();
    }
  }
  
  public static ConnectivityManager getConnectivityManager(BaseService service)
  {
    return service.connectivityManager;
  }
  
  public static NetworkInfo getNetworkInfo(BaseService service)
  {
    return service.networkInfo;
  }
  
  public static String getTag()
  {
    return tag;
  }

  /**
   * If an activity with the same ui class name is already registered, the first such entry is
   * removed and the new one appended. Otherwise the new one is simply appended. Example: with [A,
   * B], pushing B2 named like B gives [A, B2].
   */
  public static void pushActivity(Activity activity, String activityName)
  {
	  Activity registered = findActivity(activityName);
	    if (registered != null)
	    {
		  // An index loop rather than the iterator lets remove(i) run directly, and the return
		  // right after it means shifted indices never matter.
		  for (int i = 0; i < activities.size(); i++)
	      {
	        if (activities.get(i).getClass().getName().equals("me.belrinia.android.ui." + activityName))
	        {
	          activities.remove(i);
	          activities.add(activity);
	          return;
	        }
	      }
	      return;
	    }
	    activities.add(activity);
  }
  
  public static void setConnectivityManager(BaseService service, ConnectivityManager connectivityManager)
  {
    service.connectivityManager = connectivityManager;
  }
  
  public static void setNetworkInfo(BaseService service, NetworkInfo networkInfo)
  {
    service.networkInfo = networkInfo;
  }
  
  public IBinder onBind(Intent intent)
  {
    // Every bind gets the same binder instance, created with the service.
    return this.binder;
  }
  
  public void onCreate()
  {
    SharedPreferences sp = getSharedPreferences("yzClientAndroid", MODE_PRIVATE);
    sp.getString("clientId", "");
    sp.getString("certkey", "");
    // Only the platform's connectivity-change action is subscribed.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(this.connectivityReceiver, intentFilter);
    Log.d(tag, "service-onCreate()");
    super.onCreate();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.connectivityReceiver);
    stopSelf();
  }
  
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    Log.d(tag, "service-onStartCommand()");
    // START_STICKY asks the system to recreate the service after it is killed, passing a null
    // intent.
    return START_STICKY;
  }
}
