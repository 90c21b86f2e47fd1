/*
 * Opens the user screen for the pin's user, started from the fragment's host context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.fragments.PinFragment;
import me.belrinia.android.ui.ActivityUser;

public class ViewProfileClickListener implements android.view.View.OnClickListener {
    final PinFragment fragment;

    public ViewProfileClickListener(PinFragment pinFragment) {
        this.fragment = pinFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(PinFragment.getHostContext(fragment), ActivityUser.class);
        // With CLEAR_TOP, if an ActivityUser is already in the task, the activities above it are
        // closed and it is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userName", PinFragment.pinOf(fragment).getUser().getUsername());
        PinFragment.getHostContext(fragment).startActivity(intent);
    }
}
