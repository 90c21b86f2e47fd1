/*
 * Opens the screen for a tapped message: a "follow_people" message opens the user screen by
 * username, any other type opens the pin screen with the pin and its list position.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.MessageFragment;
import me.belrinia.android.ui.ActivityPin;
import me.belrinia.android.ui.ActivityUser;

public class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageFragment fragment;

    public MessageItemClickListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The tapped position is stored in the fragment before either branch, so it is recorded
        // for follow messages too; tapping row 4 stores 4 either way.
        MessageFragment.setPosition(fragment, position);
        if (MessageFragment.messagesOf(fragment).getInfo().get(position).getType().equals("follow_people")) {
            intent = new Intent(MessageFragment.contextOf(fragment), ActivityUser.class);
            intent.putExtra("userName", MessageFragment.messagesOf(fragment).getInfo().get(position).getUser().getUsername());
        } else {
            intent = new Intent(MessageFragment.contextOf(fragment), ActivityPin.class);
            intent.putExtra("pin", MessageFragment.messagesOf(fragment).getInfo().get(position).getPin());
            intent.putExtra("position", position);
        }
        fragment.startActivity(intent);
    }
}
