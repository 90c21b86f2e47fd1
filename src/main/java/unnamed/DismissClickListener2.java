package unnamed;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final HotHandler owner;

    DismissClickListener2(HotHandler hotHandler) {
        this.owner = hotHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; which button was pressed does not matter.
        dialog.dismiss();
    }
}
