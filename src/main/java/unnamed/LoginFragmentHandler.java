/*
 * Handles messages for the login fragment: what 1 passes a login response back to the fragment,
 * what 2 shows an error dialog, and 0, 3 and any other value are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.LoginFragment;

public class LoginFragmentHandler extends Handler {
    final LoginFragment fragment;

    public LoginFragmentHandler(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 3:
                break;
            case 1:
                // Only the login path is forwarded, with the response read from getResponse().
                if (fragment.getRequestPath().equals("dopost/login")) {
                    LoginFragment.forwardLoginResponse(fragment, fragment.getResponse());
                    return;
                }
                // Responses for any other request path are dropped.
                return;
            case 2:
                // The dialog closes on a tap outside; its message is the "error" string from the
                // message's data bundle.
                DialogBuilder builder = new DialogBuilder(LoginFragment.getAppContext(fragment));
                builder.setCanceledOnTouchOutside(true);
                builder.setTitleText("Oh,Sorry!");
                builder.setMessageText(msg.getData().getString("error"));
                builder.addNeutralButton(R.string.dialog_btn_dismiss, new LoginDismissListener(this));
                builder.show();
                break;
            default:
                return;
        }
    }
}
