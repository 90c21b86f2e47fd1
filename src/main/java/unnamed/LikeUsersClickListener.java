/*
 * Opens ActivityUsers for a pin's likers when its avatar row is tapped, passing the pin id and
 * like count as extras and userType as 0.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Pin;
import me.belrinia.android.ui.ActivityUsers;

class LikeUsersClickListener implements View.OnClickListener {

    final PinAdapter adapter;
    private final Pin pin;

    LikeUsersClickListener(PinAdapter adapter, Pin pin) {
        this.adapter = adapter;
        this.pin = pin;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ActivityUsers.class);
        intent.putExtra("like_count", pin.getLike_count());
        intent.putExtra("pinId", pin.getPin_id());
        intent.putExtra("userType", 0);
        adapter.context.startActivity(intent);
    }
}
