/*
 * Opens ActivityUser for a pin's author when the avatar is tapped, passing the username as
 * "userName".
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Pin;
import me.belrinia.android.ui.ActivityUser;

class UserProfileClickListener implements View.OnClickListener {

    final PinAdapter adapter;

    private final Pin pin;

    UserProfileClickListener(PinAdapter adapter,Pin entry) {
        this.adapter = adapter;
        this.pin = entry;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(adapter.context, ActivityUser.class);
        // With CLEAR_TOP, if an ActivityUser is already in the task, the activities above it are
        // closed rather than a new one being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userName", pin.getUser().getUsername());
        adapter.context.startActivity(intent);
    }
}
