/*
 * Dialog button listener for MessageHandler's error dialog; a click only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnClickListener {
    final MessageHandler handler;

    MessageDismissListener(MessageHandler messageHandler) {
        this.handler = messageHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
