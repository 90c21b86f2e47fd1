/*
 * Routes messages for the message fragment: what 1 sends a "baby/getMessage" response back to the
 * fragment, what 2 stops the refresh spinner and shows an error dialog, and other values are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.MessageFragment;

public class MessageHandler extends Handler {
    final MessageFragment fragment;

    public MessageHandler(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 3:
                break;
            case 1:
                // The request path tells which call the response in getResponse() belongs to; a
                // "dopost/setFeedView" reply and unknown paths need no handling here.
                String type = fragment.getRequestPath();
                if (type.equals("baby/getMessage")) {
                    MessageFragment.dispatchResponse(fragment, fragment.getResponse());
                    return;
                } else if (type.equals("dopost/setFeedView")) {
                    return;
                } else {
                    return;
                }
            case 2:
                // The spinner is stopped first so a failed refresh does not leave it running under
                // the dialog.
                MessageFragment.refreshLayoutOf(fragment).setRefreshing(false);
                DialogBuilder builder = new DialogBuilder(MessageFragment.contextOf(fragment));
                builder.setCanceledOnTouchOutside(true);
                builder.setTitleText("Oh,Sorry!");
                builder.setMessageText(msg.getData().getString("error"));
                builder.addNeutralButton(R.string.dialog_btn_dismiss, new MessageDismissListener(this));
                builder.show();
                break;
            default:
                return;
        }
    }
}
