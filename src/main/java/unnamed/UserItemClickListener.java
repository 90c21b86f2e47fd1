/*
 * Opens ActivityUser for the tapped user, passing the username under "userName", after logging
 * that user's id and name.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.UsersFragment;
import me.belrinia.android.ui.ActivityUser;

public class UserItemClickListener implements AdapterView.OnItemClickListener {
    final UsersFragment fragment;

    public UserItemClickListener(UsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the info list with no offset; a position outside the list throws
        // IndexOutOfBoundsException.
        DebugLog.log(UsersFragment.getUserInfos(fragment).getInfo().get(position).getUser_id() + " " + UsersFragment.getUserInfos(fragment).getInfo().get(position).getUsername());
        Intent i = new Intent(UsersFragment.contextOf(fragment), ActivityUser.class);
        i.putExtra("userName", UsersFragment.getUserInfos(fragment).getInfo().get(position).getUsername());
        // The activity is started from the fragment's context, not through the fragment, so no
        // result comes back.
        UsersFragment.contextOf(fragment).startActivity(i);
    }
}
