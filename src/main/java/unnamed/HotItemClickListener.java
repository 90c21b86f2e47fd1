package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.HotFragment;
import me.belrinia.android.ui.ActivityPin;

public class HotItemClickListener implements AdapterView.OnItemClickListener {
    final HotFragment fragment;

    public HotItemClickListener(HotFragment hotFragment) {
        this.fragment = hotFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the pin list directly. Unlike the grid listener, this opens the pin
        // without asking for a result.
        Intent intent = new Intent(fragment.getActivity(), ActivityPin.class);
        intent.putExtra("pin", HotFragment.getPins(fragment).getInfo().get(position));
        intent.putExtra("position", position);
        fragment.startActivity(intent);
    }
}
