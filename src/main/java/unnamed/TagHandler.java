/*
 * Handles the tag screen's request results: message 1 hands the fragment's stored response to
 * TagFragment.handleResponse, and message 2 shows a dialog with the bundle's "error" text and an
 * OK button that dismisses it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.TagFragment;

public class TagHandler extends Handler
{
	final TagFragment fragment;
	public TagHandler(TagFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				final String path = fragment.getRequestPath();
				// Tag-pins and board-pins results take the same route; any other path is dropped,
				// and a null path throws.
				if (path.equals("baby/getTagPins"))
				{
					TagFragment.handleResponse(fragment, fragment.getResponse());
				} else if (path.equals("baby/getBoardPins"))
				{
					TagFragment.handleResponse(fragment, fragment.getResponse());
				}
				break;
			case 2:
				DialogBuilder errDialog = new DialogBuilder(TagFragment.getFragmentContext(fragment));
				errDialog.setCanceledOnTouchOutside(true);
				errDialog.setTitleText("Oh,Sorry!");
				errDialog.setMessageText(msg.getData().getString("error"));
				errDialog.addNeutralButton(R.string.dialog_ok, new TagDismissListener(this));
				errDialog.show();
				break;
		}
	}

}
