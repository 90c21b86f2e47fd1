/*
 * Button listener for TagHandler's error dialog; a click only dismisses that dialog.
 */
package unnamed;

import android.content.DialogInterface;

class TagDismissListener implements DialogInterface.OnClickListener
{
	final TagHandler handler;
	TagDismissListener(TagHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
