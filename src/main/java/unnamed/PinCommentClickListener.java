/*
 * Opens the comment dialog for a tapped comment row on the pin screen.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.PinFragment;
import me.belrinia.android.ui.ActivityPin;

public class PinCommentClickListener implements AdapterView.OnItemClickListener {
    final PinFragment fragment;

    public PinCommentClickListener(PinFragment pinFragment) {
        this.fragment = pinFragment;
    }

    /**
     * List positions are shifted down by one to comment indexes, so position 3 opens comment 2; a
     * tap on the header does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header
        if (position > 0) {
            ((ActivityPin) fragment.getActivity()).showCommentDialog(position - 1);
        }
    }
}
