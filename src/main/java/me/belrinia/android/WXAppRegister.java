/*
 * A broadcast receiver that, for every intent it receives, creates a WeChat API object and
 * registers the app id with it.
 */
package me.belrinia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    // The app id is left null at creation and supplied through registerApp on the next line.
    IWXAPI api = WXAPIFactory.createWXAPI(context, null);
    api.registerApp("YOUR_WX_APP_ID");
  }
}
