package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.LoginSyncFragment;
import me.belrinia.android.ui.ActivityUnlogin;

/**
 * Code 1 routes a response by request path, 2 shows an error dialog; 0, 3 and any other code do
 * nothing.
 */
public class LoginSyncHandler extends Handler {
    final LoginSyncFragment fragment;

    public LoginSyncHandler(LoginSyncFragment loginSyncFragment) {
        this.fragment = loginSyncFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 3:
                break;
            case 1:
                // Only the login path is dispatched, with the response read from getResponse().
                if (fragment.getRequestPath().equals("dopost/login")) {
                    LoginSyncFragment.dispatchResponse(fragment, fragment.getResponse());
                    return;
                }
                return;
            case 2:
                // The login's progress goes; the dialog is built on the fragment's context and
                // closes on a tap outside.
                ((ActivityUnlogin) fragment.getActivity()).hideProgress();
                DialogBuilder builder = new DialogBuilder(LoginSyncFragment.contextOf(fragment));
                builder.setCanceledOnTouchOutside(true);
                builder.setTitleText("Oh,Sorry!");
                // A missing "error" key gives a null message text.
                builder.setMessageText(msg.getData().getString("error"));
                builder.addNeutralButton(R.string.dialog_btn_dismiss, new LoginSyncDismissListener(this));
                builder.show();
                break;
            default:
                return;
        }
    }
}
