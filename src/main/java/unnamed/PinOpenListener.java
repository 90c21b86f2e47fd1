/*
 * Opens the pin screen for a tapped grid item of the hot list, expecting a result back.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import me.belrinia.android.fragments.HotFragment;
import me.belrinia.android.ui.ActivityPin;

public class PinOpenListener implements GridItemClickListener {
    final HotFragment fragment;

    public PinOpenListener(HotFragment hotFragment) {
        this.fragment = hotFragment;
    }

    @Override
    public void onItemClick(int firstVisibleItem, int position) {
        // Logs the first visible item and the position as "first/position", e.g. "3/7".
        Log.d(HotFragment.getLogTag(), new StringBuilder(String.valueOf(firstVisibleItem)).append("/").append(position).toString());
        // Positions past the end are ignored: with 10 pins, position 10 opens nothing.
        if (HotFragment.getPins(fragment).getInfo().size() > position) {
            Intent intent = new Intent(fragment.getActivity(), ActivityPin.class);
            intent.putExtra("pin", HotFragment.getPins(fragment).getInfo().get(position));
            intent.putExtra("position", position);
            // Request code 1 routes the result to this fragment's onActivityResult.
            fragment.startActivityForResult(intent, 1);
        }
    }
}
