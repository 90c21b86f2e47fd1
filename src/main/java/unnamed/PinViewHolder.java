/*
 * Holds child views of a pin row. PinListAdapter fills the ones it binds on inflation and reads
 * them back from the tag on reuse.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.belrinia.android.widget.CircularImage;
import me.belrinia.android.widget.SquareImageView;

class PinViewHolder {
	CircularImage avatar;
	TextView username;
	SquareImageView pinImage;
	View container;
	SquareImageView image;
	TextView createdAt;
	TextView text;
	TextView likeCount;
	TextView commentCount;
	TextView options;
	TextView videoLength;
	LinearLayout likeAvatars;

}
