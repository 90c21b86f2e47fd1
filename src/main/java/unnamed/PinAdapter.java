/*
 * Binds a list of pins to feed rows and runs the like and unlike round trip for them. getView
 * fills each recycled row through a PinViewHolder and attaches new listeners that hold that row's
 * position and pin. The like listener writes position and likeAction here, calls updateLikeState
 * to change the pin in memory at once, then calls sendLikeRequest, which posts an encrypted
 * request with handler. PinLikeHandler later passes the reply to handleLikeResponse, which may
 * flip the state back. Liker avatars are kept per position in likeAvatarCache, filled by both
 * getView and updateLikeState.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.belrinia.android.R;
import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.Pins;
import me.belrinia.android.domain.PostMessage;
import me.belrinia.android.domain.User;
import me.belrinia.android.widget.CircularImage;
import me.belrinia.android.widget.SquareImageView;

@SuppressLint({"HandlerLeak","UseSparseArrays"})
public class PinAdapter extends BaseDataAdapter {

	private Pins pins;
	
	private  User currentUser;

	private  AesCipher cipher;

	// Maps a list position to the avatar views built for that pin's like row.
	private  HashMap<Integer, List<View>> likeAvatarCache;

	// Static, so every PinAdapter shares it; each constructor sets it to 7, which caps how many
	// liker avatars getView builds for a row.
	private  static int maxLikeAvatars;

	// Handler's no-argument constructor binds to the constructing thread's Looper and throws
	// without one, so the adapter must be built on such a thread.
	Handler handler = new PinLikeHandler(this);

	Context context;

	BelriniaApplication app;

	// Index of the pin the last like tap targeted; sendLikeRequest and handleLikeResponse read it
	// instead of taking a parameter.
	int position;

	// Holds "like" or "unlike", set by the like listener before sendLikeRequest; it is sent as
	// doLike and checked again when the reply arrives.
	String likeAction;

	public PinAdapter(Context context, Pins pins, BelriniaApplication app,
					  AesCipher cipher) {
		this.pins = pins;
		this.context = context;
		this.app = app;
		this.cipher = cipher;
		loadCurrentUser();

		likeAvatarCache = new HashMap<Integer, List<View>>();
		maxLikeAvatars = 7;

	}

	private HashMap<Integer, List<View>> getLikeAvatarCache() {
		return likeAvatarCache;
	}

	// Turns the logged-in user's info into a User by writing it to JSON and parsing it back; when
	// logged out, currentUser keeps its previous value.
	private void loadCurrentUser() {
		if (app.isLoggedIn()) {
			Gson gson = new Gson();
			currentUser = gson.fromJson(gson.toJson(app.getUserInfo().getInfo()), User.class);
		}
	}

	@Override
	public int getCount() {
		return pins.getInfo().size();
	}

	@Override
	public Object getItem(int position) {
		return pins.getInfo().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PinViewHolder holder;

		/* 参数说明：

		position: 数据在列表中的位置

		convertView: 缓存的View(原本用于显示离开屏幕数据的View，可以对它实施数据绑定就重复利用，而无需额外创建View)

		parent: 父组件(列表)

		*/

		if (convertView == null) {

			// Inflated against parent without attaching, because the ListView adds the returned
			// row itself; the holder goes in the tag so a recycled row skips the lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.pin_entry, parent, false);

			holder = new PinViewHolder();

			holder.image = (SquareImageView) convertView.findViewById(R.id.pin_entry_image);

			holder.avatar = (CircularImage) convertView.findViewById(R.id.user_entry_avatar);

			holder.username = (TextView) convertView.findViewById(R.id.user_entry_username);

			holder.createdAt = (TextView) convertView.findViewById(R.id.pin_entry_created_at);

			holder.text = (TextView) convertView.findViewById(R.id.pin_entry_text);

			holder.likeCount = (TextView) convertView.findViewById(R.id.pin_entry_like_count);

			holder.commentCount = (TextView) convertView.findViewById(R.id.pin_entry_comment_count);

			holder.options = (TextView) convertView.findViewById(R.id.pin_entry_options);

			holder.videoLength = (TextView) convertView.findViewById(R.id.pin_entry_video_length);

			holder.likeAvatars = (LinearLayout) convertView.findViewById(R.id.like_user_avatars);

			convertView.setTag(holder);

		} else {

			holder = (PinViewHolder) convertView.getTag();

		}

		Pin entry = (Pin) getItem(position);

		if (entry != null) {

			app.getBitmap().display(holder.image, entry.getFile().getHost() + entry.getFile().getKey() + "_fw554");

			// An avatar_id of 0 or less means there is no uploaded avatar, so the bundled default
			// image is shown.
			if (entry.getUser().getAvatar_id() > 0) {
				app.getBitmap().display(holder.avatar, entry.getUser().getAvatar().getHost()
						+ entry.getUser().getAvatar().getKey() + "_fw236");
			} else {
				holder.avatar.setImageResource(R.drawable.avatar_default);
			}

			holder.username.setText(entry.getUser().getUsername());

			holder.createdAt.setText(AppUtils.formatRelativeTime(entry.getCreated_at()));

			String text = entry.getRaw_text();

			if (text.length() > 0) {

				holder.text.setVisibility(View.VISIBLE);

				SpannableString spanString = RichTextUtils.buildSpannable(text, context);

				holder.text.setText(spanString);

				holder.text.setMovementMethod(LinkMovementMethod.getInstance());

			} else {

				holder.text.setVisibility(View.GONE);
			}


			if (entry.getLike_count() > 0) {

				holder.likeCount.setText(entry.getLike_count() + "");

				holder.likeAvatars.setVisibility(View.VISIBLE);

				// A recycled row may still hold another position's avatars, so the row is emptied
				// before it is filled.
				holder.likeAvatars.removeAllViews();

				if (getLikeAvatarCache().get(position) == null) {

					LinearLayout.LayoutParams avatarParam = new LinearLayout.LayoutParams(AppUtils.dpToPx(context,26),
							AppUtils.dpToPx(context,26));

					avatarParam.setMargins(AppUtils.dpToPx(context,4), 0, AppUtils.dpToPx(context,4), 0);

					// Caps the avatars: 10 likers give 7 avatars, and 3 likers give 3.
					int count = Math.min(maxLikeAvatars, entry.getLike_user().size());

					List<View> avatars = new ArrayList<View>();
					for (int i = 0; i < count; i++) {
						CircularImage avatar = new CircularImage(context);
						if (entry.getLike_user().get(i).getAvatar_id() > 0) {
							app.getBitmap().display(
									avatar,
									entry.getLike_user().get(i).getAvatar()
											.getHost()
											+ entry.getLike_user().get(i)
											.getAvatar().getKey()
											+ "_sq75");
						} else {
							avatar.setImageResource(R.drawable.avatar_default);
						}
						avatar.setLayoutParams(avatarParam);
						avatars.add(avatar);
						// Inserting at index 0 reverses the order: likers A, B and C appear in the
						// row as C, B, A.
						holder.likeAvatars.addView(avatar,0);
					}
					getLikeAvatarCache().put(position, avatars);

				} else {

					int count = getLikeAvatarCache().get(position).size();
					for (int i = 0; i < count; i++) {



						LinearLayout.LayoutParams avatarParam = new LinearLayout.LayoutParams(AppUtils.dpToPx(context,26),
								AppUtils.dpToPx(context,26));
						avatarParam.setMargins(AppUtils.dpToPx(context,4), 0, AppUtils.dpToPx(context,4), 0);

						CircularImage avatar = (CircularImage) getLikeAvatarCache().get(position).get(i);
						// A View can have only one parent, and addView throws if it already has
						// one, so the cached avatar is first detached from its last row.
						if (avatar.getParent() != null) ((ViewGroup) avatar.getParent()).removeView(avatar);

						// This also replaces the 36 dp params that updateLikeState gives cached
						// avatars with the 26 dp ones used here.
						avatar.setLayoutParams(avatarParam);

						holder.likeAvatars.addView(avatar,0);
					}
				}

			} else {

				holder.likeCount.setText(this.context.getResources().getString(R.string.pin_action_like));
				holder.likeAvatars.setVisibility(View.GONE);
			}

			if (entry.getLiked() == 1) {

				holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_liked, 0, 0, 0);
			} else {
				holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_like, 0, 0, 0);
			}


			if (entry.getComment_count() > 0) {

				holder.commentCount.setText(String.format(this.context.getResources().getString(
						R.string.pin_comment_count_tpl), entry.getComment_count()));

			} else {

				holder.commentCount.setText(this.context.getResources().getString(
						R.string.pin_action_comment));

			}


			holder.videoLength.setVisibility(View.VISIBLE);

			holder.videoLength.setText(entry.getVideo_length() + " 秒");

		}

		// Listeners are replaced on every bind, so a recycled row acts on the pin now at this
		// position, not the one it showed before.
		holder.avatar.setOnClickListener(new UserProfileClickListener(this,entry));

		holder.likeCount.setOnClickListener(new LikeButtonClickListener(this,position,entry));

		holder.options.setOnClickListener(new PinOptionsClickListener(this,entry));

		holder.likeAvatars.setOnClickListener(new LikeUsersClickListener(this, entry));

		// Only pins with a video_id above 0 open the video dialog when the image is tapped.
		if (entry.getVideo_id() > 0) {
			holder.image.setClickable(true);
			holder.image.setOnClickListener(new PinImageClickListener(this,entry));
		} else {
			holder.image.setClickable(false);
		}

		return convertView;
	}

	// Applies a like (status 1) or an unlike (any other status) to the pin in memory. It moves
	// like_count by one, adds currentUser to like_user or takes it out by user_id, sets liked and
	// notifies the list. It then rebuilds the cache entry with up to 6 avatars, so the next
	// getView takes the reuse branch. Example: with a count of 4, a like gives 5 and liked 1.
	final void updateLikeState(int position,int status){
		loadCurrentUser();

		if (status != 1) {

			pins.getInfo().get(position).setLike_count(pins.getInfo().get(position).getLike_count()-1);

			List<User> likeUsers = pins.getInfo().get(position).getLike_user();

			if (likeUsers == null) {
				likeUsers = new ArrayList<User>();
			}

			for (int i = 0; i < likeUsers.size(); i++) {
				if (likeUsers.get(i) != null) {
					if (likeUsers.get(i).getUser_id() == currentUser.getUser_id()) {
						likeUsers.remove(i);
					}
				}
			}

			pins.getInfo().get(position).setLike_user(likeUsers);

		} else {

			pins.getInfo().get(position).setLike_count(pins.getInfo().get(position).getLike_count()+1);

			List<User> likeUsers = pins.getInfo().get(position).getLike_user();

			if (likeUsers == null) {
				likeUsers = new ArrayList<User>();
			}

			likeUsers.add(currentUser);

			pins.getInfo().get(position).setLike_user(likeUsers);
		}

		pins.getInfo().get(position).setLiked(status);

		this.notifyDataSetChanged();

		LinearLayout.LayoutParams avatarParam = new LinearLayout.LayoutParams(AppUtils.dpToPx(context,36), AppUtils.dpToPx(context,36));

		avatarParam.setMargins(AppUtils.dpToPx(context,6), 0, AppUtils.dpToPx(context,6), 0);

		Pin entry = pins.getInfo().get(position);

		int count = Math.min(6, entry.getLike_user().size());

		List<View> avatars = new ArrayList<View>();

		for (int i = 0; i < count; i++) {

			CircularImage avatar = new CircularImage(context);

			if (entry.getLike_user().get(i).getAvatar_id() > 0) {
				app.getBitmap().display(
						avatar,
						entry.getLike_user().get(i).getAvatar()
								.getHost()
								+ entry.getLike_user().get(i)
								.getAvatar().getKey()
								+ "_sq75");
			} else {
				avatar.setImageResource(R.drawable.avatar_default);
			}

			avatar.setLayoutParams(avatarParam);

			avatars.add(avatar);

		}
		getLikeAvatarCache().put(position, avatars);

	}

	// Runs only when logged in, and reads position and likeAction from the fields, so the caller
	// must set both first.
	final void sendLikeRequest(){

		if (app.isLoggedIn()) {

			// Values are joined in as quoted text; for example, user 12, pin 34 and "like" give
			// {"user_id":"12","pinId":"34","doLike":"like"}. The whole text is then encrypted into
			// the single "fields" parameter.
			String fields = "{\"user_id\":\""
					+ app.getLoginUserId() + "\",\"pinId\":\""
					+ pins.getInfo().get(position).getPin_id() + "\",\"doLike\":\""
					+ likeAction + "\"}";

			Map<String, String> params = new HashMap<String, String>();

			try {
				params.put("fields", cipher.encrypt(fields));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// handler is handed over with the request path; PinLikeHandler later compares
			// getRequestUrl() against this same path.
			postRequest(handler,"dopost/pinLike",params);

		}

	}

	// Undoes the request's encoding in reverse order: it URL-decodes the reply as UTF-8, then
	// decrypts it. If either step throws, the trace is printed and no state changes.
	final void handleLikeResponse(String responseData){
		String decodedResponse = "";

		try {
			decodedResponse = URLDecoder.decode(responseData,
					"UTF-8");
			decodedResponse = cipher.decrypt(decodedResponse);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		PostMessage message = new Gson().fromJson(
				decodedResponse, PostMessage.class);
		if (message.getMsg() == 1) {

			// msg 1: reverse the like state set locally before the request and show the server's message
			if(likeAction.equals("like")){
				// Example: a like had raised the count from 4 to 5; calling this with status 0
				// sets it back to 4 and liked to 0. Any msg other than 1 keeps the state the click
				// set.
				updateLikeState(position,0);
			}else{
				updateLikeState(position,1);
			}

			Toast.makeText(context, message.getInfo(),
					Toast.LENGTH_SHORT).show();
		}
	}

}
