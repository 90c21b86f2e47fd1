/*
 * A plain holder with no logic of its own: ten public view fields that the header code assigns and
 * reads directly, so any field never assigned is still null when read.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of the profile header, looked up once in UserInfoListViewHeader.
 */
public class HeaderViewHolder {
	public ImageView avatar;
	public TextView userName;
	public ImageView level;
	public TextView pinCountText;
	public TextView boardCountText;
	public TextView followerCountText;
	public TextView followingCountText;
	public TextView about;
	public Button followButton;
	public ProgressBar followProgress;
}
