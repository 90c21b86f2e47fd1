/*
 * Lists users with a follow button on each row and sends follow or unfollow requests. A button tap
 * sets position through UserFollowClickListener, and sendFollowRequest posts an encrypted request
 * with UserFollowHandler. That handler passes the reply to handleFollowResponse, which adjusts and
 * saves the logged-in user's following count and stores the new state on the row. followingState
 * is shared by these steps and by getView.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.R;
import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.domain.PostMessage;
import me.belrinia.android.domain.UserInfo;
import me.belrinia.android.domain.UserInfos;
import me.belrinia.android.widget.CircularImage;

public class UserFollowAdapter extends BaseDataAdapter {

	BelriniaApplication app;
	private UserInfos users;
	Context context;
	/**
	 * Row of the latest follow tap; the request and the later response handling both act on this
	 * index.
	 */
	int position;
	private AesCipher cipher;
	/**
	 * Both sendFollowRequest and getView overwrite this value. handleFollowResponse reads the
	 * clicked row's state instead to decide whether the following count goes down or up.
	 */
	private long followingState = 0;
	Handler handler = new UserFollowHandler(this);

	public UserFollowAdapter(Context context, UserInfos users,
			BelriniaApplication app, AesCipher cipher) {
		this.users = users;
		this.context = context;
		this.app = app;
		this.cipher = cipher;
	}

	/**
	 * Parses the reply's info text with AppUtils.parseLongOrDefault, writes the result as the
	 * tapped row's following value, and redraws the list.
	 */
	private void updateFollowing(String text) {
		followingState = AppUtils.parseLongOrDefault(text);
		if (followingState == 1 || followingState == 2) {
			users.getInfo().get(position).setFollowing(followingState);
		} else {
			users.getInfo().get(position).setFollowing(followingState);
		}
		notifyDataSetChanged();
	}

	final void handleFollowResponse(String text) {
		String decryptText = "";
		try {
			decryptText = URLDecoder.decode(text, "UTF-8");
			decryptText = cipher.decrypt(decryptText);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Gson gson = new Gson();
		PostMessage postMessage = gson.fromJson(decryptText, PostMessage.class);
		// A msg of 1 only shows the info text, and the row and counts stay unchanged. Any other
		// msg is handled as an applied change: the count falls by one when the row was followed
		// (following above 0) and rises by one otherwise, so 10 becomes 9 after an unfollow.
		if (postMessage.getMsg() == 1) {
			Toast.makeText(context, postMessage.getInfo(), Toast.LENGTH_SHORT)
					.show();
		} else {
			long followingCount = app.getUserInfo().getInfo().getFollowing_count();
			if(users.getInfo().get(position).getFollowing() > 0){
				app.getUserInfo().getInfo().setFollowing_count(followingCount - 1);
			}else{
				app.getUserInfo().getInfo().setFollowing_count(followingCount + 1);
			}
			app.saveLoginInfo("login_self", "", "", 0, app.getUserInfo());
			// This has to come after the count change, because the direction above reads the row
			// value that updateFollowing overwrites.
			updateFollowing(postMessage.getInfo());
		}
	}

	/**
	 * Reads the row's current state to choose the action: above 0 sends unfollow, and 0 or below
	 * sends follow. The JSON body holds the target uid, the logged-in userId and doFollow. It is
	 * encrypted into fields and is posted even if encryption throws.
	 */
	final void sendFollowRequest() {
		followingState = users.getInfo().get(position).getFollowing();
		String doFollow = (followingState > 0) ? "unfollow" : "follow";
		String followUrl = "dopost/userFollow";
		String rawParam = "{\"uid\":\""
				+ users.getInfo().get(position).getUser_id()
				+ "\",\"userId\":\"" + app.getLoginUserId() + "\",\"doFollow\":\""
				+ doFollow + "\"}";
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("fields", cipher.encrypt(rawParam));
		} catch (Exception e) {
			e.printStackTrace();
		}
		postRequest(handler, followUrl, params);
	}

	@Override
	public int getCount() {
		// users and its info list must be non-null; there is no empty fallback here.
		return users.getInfo().size();
	}

	@Override
	public Object getItem(int position) {
		return users.getInfo().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserFollowViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the item's root are ignored.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_follow_list_item, null);
			holder = new UserFollowViewHolder();
			holder.avatar = (CircularImage) convertView
					.findViewById(R.id.avatar);
			holder.followButton = (ImageView) convertView
					.findViewById(R.id.follow_button);
			holder.name = (TextView) convertView.findViewById(R.id.username);
			convertView.setTag(holder);
		} else {
			holder = (UserFollowViewHolder) convertView.getTag();
		}
		UserInfo user = (UserInfo) getItem(position);
		if (user != null) {
			holder.name.setText(user.getUsername());
			if (user.getAvatar_id() > 0) {
				app.getBitmap().display(
						holder.avatar,
						user.getAvatar().getHost() + user.getAvatar().getKey()
								+ "_fw236");
			} else {
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
			if (app.isLoggedIn()) {
				// The logged-in user's own row hides the follow button.
				if (user.getUser_id() == app.getLoginUserId()) {
					holder.followButton.setVisibility(View.GONE);
				} else {
					followingState = user.getFollowing();
					holder.followButton.setVisibility(View.VISIBLE);
					// A following value of 1 draws icon_d_been_follow, 2 draws icon_d_follow_each
					// and 0 draws icon_d_follow. Any other value keeps the background the recycled
					// button already had.
					if (followingState == 1 || followingState == 2) {
						if (followingState == 1) {
							holder.followButton
									.setBackgroundResource(R.drawable.icon_d_been_follow);
						} else {
							holder.followButton
									.setBackgroundResource(R.drawable.icon_d_follow_each);
						}
					} else if (followingState == 0) {
						holder.followButton
								.setBackgroundResource(R.drawable.icon_d_follow);
					}
				}
			} else {
				// Logged-out users see the same button states; a tap then goes to the login
				// broadcast instead.
				followingState = user.getFollowing();
				holder.followButton.setVisibility(View.VISIBLE);
				if (followingState == 1 || followingState == 2) {
					if (followingState == 1) {
						holder.followButton
								.setBackgroundResource(R.drawable.icon_d_been_follow);
					} else {
						holder.followButton
								.setBackgroundResource(R.drawable.icon_d_follow_each);
					}
				} else if (followingState == 0) {
					holder.followButton
							.setBackgroundResource(R.drawable.icon_d_follow);
				}
			}
		}
		// A new listener on each bind ties the button to this position.
		holder.followButton.setOnClickListener(new UserFollowClickListener(
				this, position));
		return convertView;
	}
}
