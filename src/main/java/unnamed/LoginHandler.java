/*
 * Main-thread handler for the codes AjaxResultCallBack sends. On what 1 for the sync-login
 * request, it parses the response into user info. On what 2 it shows a dialog with the error text.
 * It holds the activity weakly, so messages arriving after the activity is gone are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.R;

public class LoginHandler extends Handler {

	private final WeakReference<BaseActivity> activityRef;

	public LoginHandler(BaseActivity activity) {
		activityRef = new WeakReference<BaseActivity>(activity);
	}

	@Override
	public void handleMessage(Message message) {
		final BaseActivity activity = activityRef.get();
		if(activity != null){
		LoadingDialog.dismiss();
		switch (message.what) {
		case 1:
			// A success only matters for the sync-login URL. Other successful requests just close
			// the loading dialog.
			if(activity.getRequestUrl().equals("dopost/getSyncLogin")){
				BaseActivity.parseUserInfo(activity, activity.getResponse());
			}
			break;
		case 2:
			// 创建个提示对话框
			DialogBuilder confirmDialog = new DialogBuilder(activity);
			confirmDialog.setCanceledOnTouchOutside(true);
			confirmDialog.setTitleText("Oh,Sorry!");
			confirmDialog.setMessageText(message.getData().getString("error")); // 设置内容
			confirmDialog.addNeutralButton(R.string.confirm,
					new DismissClickListener(this));
			// 设置对话框显示
			confirmDialog.show();
			break;
		}
		}
	}
}
