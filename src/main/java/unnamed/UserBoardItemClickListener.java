/*
 * Acts on a tapped board in one of two modes picked by the fragment's type: type 0 returns the
 * board to the calling activity and finishes it, and any other type opens ActivityTag for that
 * board.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.UserBoardFragment;
import me.belrinia.android.ui.ActivityTag;

public class UserBoardItemClickListener implements AdapterView.OnItemClickListener
{
	final UserBoardFragment fragment;
	public UserBoardItemClickListener(UserBoardFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Example: type 0 and row 2 put the third board's title and id under board_name and
		// board_id with RESULT_OK; the position indexes the board list directly.
		if (UserBoardFragment.getType(fragment) == 0)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("board_name", UserBoardFragment.getBoards(fragment).getInfo().get(position).getTitle());
			bundle.putLong("board_id", UserBoardFragment.getBoards(fragment).getInfo().get(position).getBoard_id());
			intent.putExtras(bundle);
			fragment.getActivity().setResult(Activity.RESULT_OK, intent);
			fragment.getActivity().finish();
		} else
		{
			Intent intent = new Intent(UserBoardFragment.getFragmentContext(fragment), ActivityTag.class);
			intent.putExtra("tagType", 1);
			intent.putExtra("tag_id", UserBoardFragment.getBoards(fragment).getInfo().get(position).getBoard_id());
			intent.putExtra("tag", UserBoardFragment.getBoards(fragment).getInfo().get(position).getTitle());
			// Started without finishing, so the board list stays beneath the tag screen.
			UserBoardFragment.getFragmentContext(fragment).startActivity(intent);
		}
	}

}
