package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Routes request results to the adapter. what 1 is a completed request; what 2 is an error, shown
 * in a dialog with the message under "error".
 */
class PinLikeHandler extends Handler {

    final PinAdapter adapter;

    PinLikeHandler(PinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 1:

                // Only like responses are handled; completed requests for any other action are
                // ignored.
                if (adapter.getRequestAction().equals("dopost/pinLike")) {
                    adapter.handleLikeResponse(adapter.getResponseData());
                }

                break;

            case 2:
                DialogBuilder dialog = new DialogBuilder(adapter.context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitleText("Oh,Sorry!");
                dialog.setMessageText(msg.getData().getString("error"));
                dialog.addNeutralButton(R.string.ok,new DismissDialogListener(this));
                dialog.show();
                break;
        }

    }
}
