/*
 * Handles replies for the pin screen: what 1 routes the response by request path to the fragment's
 * comment, like, comment-add, delete or report handler, what 2 shows an error dialog, and other
 * values are ignored. All of this is skipped once the fragment has no activity.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.PinFragment;

public class PinHandler extends Handler {
    final PinFragment fragment;

    public PinHandler(PinFragment pinFragment) {
        this.fragment = pinFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // a reply that comes after the screen has gone has nowhere to show
        if (fragment.getActivity() == null)
            return;
        switch (msg.what) {
            case 0:
            case 3:
                break;
            case 1:
                String path = fragment.getRequestPath();
                // Each path goes to its own fragment handler with the response from getResponse();
                // unknown paths are ignored.
                if (path.equals("baby/getPinComments")) {
                    PinFragment.loadComments(fragment, fragment.getResponse());
                    // This break and the returns on the other paths end the same way, since
                    // nothing follows the switch.
                    break;
                } else if (path.equals("dopost/pinLike")) {
                    PinFragment.handleLike(fragment, fragment.getResponse());
                    return;
                } else if (path.equals("dopost/commentAdd")) {
                    PinFragment.handleComment(fragment, fragment.getResponse());
                    return;
                } else if (path.equals("dopost/pinDel")) {
                    PinFragment.handleDelete(fragment, fragment.getResponse());
                    return;
                } else if (path.equals("dopost/report")) {
                    PinFragment.handleReport(fragment, fragment.getResponse());
                    return;
                } else {
                    return;
                }
            case 2:
                // The dialog is built on the fragment's host context and shows the "error" string
                // from the message's data bundle; a tap outside closes it.
                DialogBuilder builder = new DialogBuilder(PinFragment.getHostContext(fragment));
                builder.setCanceledOnTouchOutside(true);
                builder.setTitleText("Oh,Sorry!");
                builder.setMessageText(msg.getData().getString("error"));
                builder.addNeutralButton(R.string.dialog_btn_dismiss, new PinDismissListener(this));
                builder.show();
                break;
            default:
                return;
        }
    }
}
