/*
 * Lists users with an avatar, a name and a check box, starting each box from a set of preselected
 * users. The constructor fills checkedStates, keyed by list position, by matching user ids against
 * selectedUsers. getView only reads that map, and other code can read it through the static
 * getter. Because the map is static, each new adapter replaces the one the previous adapter built.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;

import me.belrinia.android.R;
import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.domain.User;
import me.belrinia.android.domain.Users;
import me.belrinia.android.widget.CircularImage;

@SuppressLint("UseSparseArrays")
public class UserSelectAdapter extends BaseDataAdapter {

    private static HashMap<Integer, Boolean> checkedStates;

    private Context context;

    private BelriniaApplication app;

    private Users users;

    private Users selectedUsers;

    public UserSelectAdapter(Context context, Users users,
                             Users selectedUsers, BelriniaApplication app) {

        this.users = users;
        this.selectedUsers = selectedUsers;
        this.context = context;
        this.app = app;
        checkedStates = new HashMap<Integer, Boolean>();
        initCheckedStates();

    }

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Gives every position from 0 to size minus 1 an entry. An entry is true when some selected
     * user has the same user_id and false otherwise; all entries are false when selectedUsers is
     * null. Example: user ids 5, 8 and 9 with 8 selected give {0=false, 1=true, 2=false}.
     */
    private void initCheckedStates() {

        if (selectedUsers == null) {

            for (int i = 0; i < users.getInfo().size(); i++) {

                getCheckedStates().put(i, false);

            }

        } else {
            for (int i = 0; i < users.getInfo().size(); i++) {

                boolean found = false;

                // Checks every selected user, so the cost is users times selected; a duplicate
                // match only writes true again.
                for (int j = 0; j < selectedUsers.getInfo().size(); j++) {

                    if (users.getInfo().get(i).getUser_id() == selectedUsers
                            .getInfo().get(j).getUser_id()) {

                        getCheckedStates().put(i, true);

                        found = true;
                    }
                }

                // Written after the inner loop, so false is stored only when no selected user
                // matched.
                if (!found) {
                    getCheckedStates().put(i, false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return users.getInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return users.getInfo().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.user_select_entry, null);
            holder = new UserViewHolder(this);
            holder.avatar = (CircularImage) convertView
                    .findViewById(R.id.user_entry_avatar);
            holder.name = (TextView) convertView
                    .findViewById(R.id.user_entry_username);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.user_entry_check_box);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        User user = (User) getItem(position);

        if (user != null) {

            // An avatar_id of 0 or less shows the bundled default avatar instead of loading one.
            if (user.getAvatar_id() > 0) {

                app.getBitmap().display(
                        holder.avatar,
                        user.getAvatar().getHost()
                                + user.getAvatar().getKey()
                                + "_fw236");

            } else {
                holder.avatar.setImageResource(R.drawable.avatar_default);
            }

            holder.name.setText(user.getUsername());

            // Unboxing the stored Boolean needs an entry for this position; one exists for each
            // index the users list had at construction.
            holder.checkBox.setChecked(getCheckedStates().get(position));

        }

        return convertView;
    }

}
