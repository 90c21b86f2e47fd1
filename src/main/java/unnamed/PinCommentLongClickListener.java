/*
 * Long-press counterpart of PinCommentClickListener: opens the same comment dialog for the pressed
 * comment row.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.PinFragment;
import me.belrinia.android.ui.ActivityPin;

public class PinCommentLongClickListener implements AdapterView.OnItemLongClickListener {
    final PinFragment fragment;

    public PinCommentLongClickListener(PinFragment pinFragment) {
        this.fragment = pinFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // True is returned on every path, header included, so the long press is consumed and no
        // ordinary click follows; position 2 opens comment 1.
        if (position <= 0) {
            return true;
        }
        ((ActivityPin) fragment.getActivity()).showCommentDialog(position - 1);
        return true;
    }
}
