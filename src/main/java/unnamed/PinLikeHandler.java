/*
 * Receives request results for a PinAdapter on the handler's thread. A what of 1 for the like path
 * forwards the adapter's stored reply to handleLikeResponse. A what of 2 shows the "error" string
 * from the message data in a dialog that its OK button closes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;

class PinLikeHandler extends Handler {

    final PinAdapter adapter;

    PinLikeHandler(PinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 1:

                if (adapter.getRequestUrl().equals("dopost/pinLike")) {
                    adapter.handleLikeResponse(adapter.getResponse());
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
