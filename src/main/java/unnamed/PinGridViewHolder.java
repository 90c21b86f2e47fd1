package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import me.belrinia.android.widget.CircularImage;
import me.belrinia.android.widget.SquareImageView;

/**
 * Views of one pin_grid_item row, stored in the row's tag.
 */
class PinGridViewHolder {
	SquareImageView image;
	CircularImage avatar;
	TextView username;
	TextView createdAt;
	TextView rawText;
	TextView likeCount;
	TextView commentCount;
	TextView moreButton;
	TextView videoLength;
	LinearLayout likeAvatars;
}
