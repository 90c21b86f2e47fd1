package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.widget.UserInfoListViewHeader;

/**
 * Routes the header's follow request: what 1 hands a "dopost/userFollow" reply to the header, what
 * 2 restores the follow button and shows the error text.
 */
public class FollowHandler extends Handler {
	final UserInfoListViewHeader header;

	public FollowHandler(UserInfoListViewHeader header) {
		this.header = header;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (header.getRequestUrl().equals("dopost/userFollow")) {
				UserInfoListViewHeader.dispatchFollowResponse(header, header.getResponse());
			}
			break;
		case 2:
			UserInfoListViewHeader.restoreFollowButton(header);
			DialogBuilder dialog = new DialogBuilder(UserInfoListViewHeader.getHostContext(header));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setTitleText("Oh,Sorry!");
			dialog.setMessageText(msg.getData().getString("error"));
			dialog.addNeutralButton(R.string.dialog_ok, null);
			dialog.show();
			break;
		}
	}
}
