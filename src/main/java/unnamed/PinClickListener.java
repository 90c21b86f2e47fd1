/*
 * Opens ActivityPin for the tapped pin and waits for a result, passing the pin and its index in
 * the pin list.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.UserFragment;
import me.belrinia.android.ui.ActivityPin;

public class PinClickListener implements AdapterView.OnItemClickListener {
    final UserFragment fragment;

    public PinClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to no pin, and later positions shift down by one. For example, position
        // 3 opens pin index 2.
        if (position > 0) {
            Intent i = new Intent(UserFragment.getFragmentContext(fragment), ActivityPin.class);
            i.putExtra("pin", UserFragment.getPins(fragment).get(position - 1));
            i.putExtra("position", position - 1);
            fragment.startActivityForResult(i, UserFragment.getRequestCode());
        }
    }
}
