/*
 * Handles a tap on a pin's like count. When logged in, it changes the like in the adapter at once
 * and then asks the server to store it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import me.belrinia.android.domain.Pin;

class LikeButtonClickListener implements View.OnClickListener {

    final PinAdapter adapter;
    private final int position;
    private final Pin pin;

    LikeButtonClickListener(PinAdapter adapter, int position, Pin pin) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.pin = pin;
    }

    @Override
    public void onClick(View v) {

        // A logged-out tap broadcasts "me.belrinia.logindialog" instead of liking.
        if (!adapter.app.isLoggedIn()) {

            Intent intent = new Intent();
            intent.setAction("me.belrinia.logindialog");
            adapter.context.sendBroadcast(intent);

        } else {
            // position and likeAction go into the adapter before the calls below, because
            // sendLikeRequest and later handleLikeResponse read both from there.
            adapter.position = position;
            // A liked value of 1 means the pin is already liked, so this tap unlikes it; only a
            // new like plays the 1.1 scale animation.
            if (pin.getLiked() == 1) {
                adapter.likeAction = "unlike";

                adapter.updateLikeState(adapter.position, 0);

                adapter.sendLikeRequest();
            }else{

                RichTextUtils.animateView(v, 1.1f);

                adapter.likeAction = "like";

                adapter.updateLikeState(adapter.position, 1);

                adapter.sendLikeRequest();

            }


        }
    }
}
