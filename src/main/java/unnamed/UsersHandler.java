/*
 * Handles replies for a UsersFragment. Message 1 parses the user infos when the request path
 * matches. Message 2 hides the activity's progress indicator and shows the error text in a dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.UsersFragment;
import me.belrinia.android.ui.ActivityUsers;

public class UsersHandler extends Handler {
    final UsersFragment fragment;
    public UsersHandler(UsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // a reply that comes after the screen has gone has nowhere to show
        if (fragment.getActivity() == null)
            return;
        switch (msg.what) {
            case 1:
                // Under message 1, responses for any other request path are ignored.
                if (fragment.getRequestPath().equals("baby/getUserInfos"))
                    UsersFragment.parseUserInfos(fragment, fragment.getResponse());
                break;
            case 2:
                ((ActivityUsers) fragment.getActivity()).hideProgress();
                DialogBuilder dlg = new DialogBuilder(UsersFragment.contextOf(fragment));
                dlg.setCanceledOnTouchOutside(true);
                dlg.setTitleText("Oh,Sorry!");
                // The message text comes from the "error" key of the message's Bundle.
                dlg.setMessageText(msg.getData().getString("error"));
                dlg.addNeutralButton(R.string.dialog_ok, new UserListDismissListener(this));
                dlg.show();
                break;
        }
    }
}
