/*
 * A plain holder with no logic of its own: eleven public view fields that the header-building code
 * assigns and reads directly, so a field never assigned is still null when read.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.belrinia.android.widget.CircularImage;
import me.belrinia.android.widget.SquareImageView;

/**
 * Views of the pin screen's header.
 */
public class PinHeaderViewHolder {
	public SquareImageView coverImage;
	public FrameLayout videoContainer;
	public CircularImage avatarView;
	public TextView usernameView;
	public TextView timeView;
	public TextView contentView;
	public TextView likeView;
	public TextView commentView;
	public TextView shareView;
	public TextView videoLengthView;
	public LinearLayout likeAvatars;
}
