/*
 * Maps app-specific broadcast actions onto an activity: open the login dialog, start QQ or Weibo
 * login, or prepare a pin share. For a share, it stores the pin, type, target and image URLs and
 * summary on the activity. It then creates and registers the matching share API and loads the
 * thumbnail on a new thread. ThumbnailLoader then messages ShareHandler, which performs the share.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.domain.Pin;

public class LoginShareReceiver extends BroadcastReceiver {
	
	final BaseActivity activity;
	
	public LoginShareReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("me.belrinia.logindialog")) {
			activity.showLoginDialog();
		} else if (action.equals("me.belrinia.login.qq")) {
			BaseActivity.startQqLogin(activity);
		} else if (action.equals("me.belrinia.login.wb")) {
			BaseActivity.startWbLogin(activity);
		} else if (action.equals("me.belrinia.share.pin")) {
			BaseActivity.setPin(activity,(Pin)intent.getSerializableExtra("sharePin"));
			// -1 is stored when the extra is missing. That value reaches the default branch below,
			// so no share API is created.
			BaseActivity.setShareType(activity,intent.getIntExtra("shareType", -1));
			BaseActivity.setTargetUrl(activity,"http://photo-share.example/pins/"+BaseActivity.getPin(activity).getPin_id());
			// The image URL is the file host followed by its key and a fixed suffix;
			// ThumbnailLoader downloads exactly this URL.
			BaseActivity.setImageUrl(activity,BaseActivity.getPin(activity).getFile().getHost()+BaseActivity.getPin(activity).getFile().getKey()+"_fw236");
			String name = BaseActivity.getPin(activity).getUser().getUsername();
			String desc = BaseActivity.getPin(activity).getRaw_text();
			// Non-empty text is wrapped in quotation marks. Empty text adds nothing, leaving a
			// summary built from the user name alone.
			if(desc.length()>0){
				desc = "“"+BaseActivity.getPin(activity).getRaw_text()+"”";
			}else{
				desc="";
			}
			BaseActivity.setSummary(activity,"分享"+name+"的照片"+desc+"，小伙伴们，快来围观！>> ");
			// 0: WeChat timeline, 1: WeChat friends, 2: Weibo
			switch (BaseActivity.getShareType(activity)) {
			case 0:
				BaseActivity.setWxApi(activity,WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID"));
				BaseActivity.getWxApi(activity).registerApp("YOUR_WX_APP_ID");
				BaseActivity.setShareToTimeline(activity,true);
				break;
			case 1:
				BaseActivity.setWxApi(activity,WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID"));
				BaseActivity.getWxApi(activity).registerApp("YOUR_WX_APP_ID");
				BaseActivity.setShareToTimeline(activity,false);
				break;
			case 2:
				BaseActivity.setWeiboApi(activity,WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY"));
				BaseActivity.getWeiboApi(activity).registerApp(); // 将应用注册到微博客户端				
				break;
			default:
				break;
			}
			// The download is network I/O, so it runs on its own thread. It must start only after
			// the image URL above is set.
			ThumbnailLoader loader = new ThumbnailLoader(activity);
			Thread newThread = new Thread(loader);
			newThread.start();
		}

	}

}
