/*
 * Renders a grid of pins, each row showing the pin image, author, text, counts and a strip of
 * liker avatars, and handles liking. A like tap sets position and likeAction, calls updateLike to
 * change the pin locally, and then sendLikeRequest posts an encrypted request through postRequest
 * with PinGridHandler. That handler passes the reply to handleLikeResponse. Liker avatar views are
 * built once per row position and kept in likeAvatarCache, and updateLike replaces a position's
 * entry after a change.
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
import me.belrinia.android.domain.PostMessage;
import me.belrinia.android.domain.User;
import me.belrinia.android.widget.CircularImage;
import me.belrinia.android.widget.SquareImageView;

@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class PinGridAdapter extends BaseDataAdapter {
	
	BelriniaApplication app;
	private List<Pin> pins;
	private User currentUser;
	Context context;
	// Maps a row position to the like-avatar views built for it.
	private HashMap<Integer, List<View>> likeAvatarCache;
	private AesCipher cipher;
	// Row of the latest like tap. sendLikeRequest and handleLikeResponse both read it, so a later
	// tap before the reply arrives changes which pin the reply is applied to.
	int position;
	// Holds "like" or "unlike", set by PinLikeClickListener. It is sent as doLike and checked
	// again when the reply comes back.
	String likeAction;
	// Static, so all instances share one value; each constructor sets it to 7.
	private static int maxLikeAvatars;
	Handler handler = new PinGridHandler(this);

	public PinGridAdapter(Context context, List<Pin> pins,BelriniaApplication app, AesCipher cipher) {
		this.pins = pins;
		this.context = context;
		this.app = app;
		this.cipher = cipher;
		// currentUser stays null unless the user is logged in; updateLike reads it again.
		loadCurrentUser();
		likeAvatarCache = new HashMap<Integer, List<View>>();
		maxLikeAvatars = 7;
	}
	
	private HashMap<Integer, List<View>>  getLikeAvatars() {
		return likeAvatarCache;
	}
	
	// Turns whatever getUserInfo().getInfo() holds into a User by writing it to JSON with Gson and
	// parsing that JSON back as User.
	private void loadCurrentUser() {
		if(app.isLoggedIn()){
			Gson gson = new Gson();
			String json = gson.toJson(app.getUserInfo().getInfo());
			currentUser = gson.fromJson(json, User.class);
		}
	}
	
	// Applies a like (action 1) or an unlike (any other action) to the pin at position. It moves
	// like_count by one, adds currentUser to like_user or removes entries with its user_id, stores
	// action as liked, and then rebuilds that row's cached avatars. Example: a pin with 4 likes
	// and 4 likers, given action 1, ends with a count of 5, five likers and five cached views.
	final void updateLike(int position, int action){
		loadCurrentUser();
		if(action != 1){
			long likeCount = pins.get(position).getLike_count();
			pins.get(position).setLike_count(likeCount - 1);
			List<User> likeUser = pins.get(position).getLike_user();
			if(likeUser == null){
				likeUser = new ArrayList<User>();
			}
			for(int i=0;i<likeUser.size(); i++){
				if(likeUser.get(i) != null && likeUser.get(i).getUser_id() == currentUser.getUser_id()){
					likeUser.remove(i);
				}
			}
			pins.get(position).setLike_user(likeUser);
		}else{
			long likeCount = pins.get(position).getLike_count();
			pins.get(position).setLike_count(likeCount + 1);
			List<User> likeUser = pins.get(position).getLike_user();
			if(likeUser == null){
				likeUser = new ArrayList<User>();
			}
			likeUser.add(currentUser);
			pins.get(position).setLike_user(likeUser);
		}
		pins.get(position).setLiked(action);
		notifyDataSetChanged();
		// These avatars use 36-unit sizes with 6-unit margins and are capped at six, while getView
		// builds 26-unit ones capped by maxLikeAvatars. getView reapplies its own 26-unit params
		// when it reuses these cached views.
		LinearLayout.LayoutParams likeAvatarParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 36), AppUtils.dpToPx(context, 36));
		likeAvatarParams.setMargins(AppUtils.dpToPx(context, 6), 0,  AppUtils.dpToPx(context, 6), 0);
		
		Pin pin = pins.get(position);
		// Example: 10 likers give six views; 3 likers give three.
		int likeAvatarCoumnt = Math.min(6, pin.getLike_user().size());
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < likeAvatarCoumnt; i++) {
			CircularImage likeUserImageView = new CircularImage(context);
			if(pin.getLike_user().get(i).getAvatar_id() > 0){
				app.getBitmap().display(likeUserImageView, pin.getLike_user().get(i).getAvatar().getHost() + pin.getLike_user().get(i).getAvatar().getKey() + "_sq75");
			}else{
				likeUserImageView.setImageResource(R.drawable.default_avatar);
			}
			likeUserImageView.setLayoutParams(likeAvatarParams);
			views.add(likeUserImageView);
		}
		// Replacing the entry makes the next getView for this position take the cached branch
		// instead of building new avatars.
		getLikeAvatars().put(position, views);
	}
	
	// Does nothing when logged out. The body is a hand-built JSON string holding user_id, pinId
	// and doLike. It is encrypted with cipher and sent as the fields parameter, and if encryption
	// throws, the request is still posted without fields.
	final void sendLikeRequest(){
		if(app.isLoggedIn()){
			String likeUrl = "dopost/pinLike";
			String rawParam = "{\"user_id\":\"" + app.getLoginUserId() + "\",\"pinId\":\"" + pins.get(position).getPin_id() + "\",\"doLike\":\"" + likeAction + "\"}";  
			Map<String, String> params = new HashMap<String, String>();
			try{
				params.put("fields", cipher.encrypt(rawParam));
			}catch (Exception e) {
				e.printStackTrace();
			}
			postRequest(handler, likeUrl, params);
		}
	}
	
	// The reply is URL-decoded before it is decrypted. If either step throws, the reply is
	// dropped.
	final void handleLikeResponse(String text){
		String decryptText = "";
		try{
			decryptText = URLDecoder.decode(text, "UTF-8");
			decryptText = cipher.decrypt(decryptText);
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Gson gson = new Gson();
		PostMessage postMessage = gson.fromJson(decryptText, PostMessage.class);
		// Only msg 1 changes anything. In that case the change made on tap is reversed, "like"
		// with action 0 and "unlike" with action 1, and the reply's info text is shown as a toast.
		// Any other msg leaves the tapped change in place.
		if(postMessage.getMsg() == 1){
			if(likeAction.equals("like")){
				updateLike(position, 0);
			}else{
				updateLike(position, 1);
			}
			Toast.makeText(context, postMessage.getInfo(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public int getCount() {
		// A null pin list counts as empty, and getItem then returns null.
		return (pins == null) ? 0 : pins.size();
	}

	@Override
	public Object getItem(int position) {
		return (pins == null) ? null : pins.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	// Recycled rows reuse the PinGridViewHolder stored in their tag when they were inflated.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PinGridViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.pin_grid_item, parent, false);
			holder = new PinGridViewHolder();
			holder.image = (SquareImageView) convertView.findViewById(R.id.pin_image);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.avatar);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.createdAt = (TextView) convertView.findViewById(R.id.create_at);
			holder.rawText = (TextView) convertView.findViewById(R.id.raw_text);
			holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
			holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
			holder.moreButton = (TextView) convertView.findViewById(R.id.more_but);
			holder.videoLength = (TextView) convertView.findViewById(R.id.text_pin_right);
			holder.likeAvatars = (LinearLayout) convertView.findViewById(R.id.like_avatars);
			convertView.setTag(holder);
		}else{
			holder = (PinGridViewHolder) convertView.getTag();
		}
		// A row is filled only when getItem returns a pin. The listeners further down are attached
		// either way.
		Pin pin = (Pin) getItem(position);
		if(pin != null){
			//image
			app.getBitmap().display(holder.image, pin.getFile().getHost() + pin.getFile().getKey() + "_fw554");
			//avatar
			if(pin.getUser().getAvatar_id() > 0){
				// Avatar URLs are host plus key plus a suffix; an avatar_id of 0 or below falls
				// back to default_avatar.
				app.getBitmap().display(holder.avatar, pin.getUser().getAvatar().getHost() + pin.getUser().getAvatar().getKey() + "_fw236");
			}else{
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
			holder.username.setText(pin.getUser().getUsername());
			holder.createdAt.setText(AppUtils.formatRelativeTime(pin.getCreated_at()));
			String text = pin.getRaw_text();
			// Empty raw text hides the text view. Otherwise RichTextUtils builds spans, and
			// LinkMovementMethod lets the clickable spans in them respond to taps.
			if(text.length() > 0){
				holder.rawText.setVisibility(View.VISIBLE);
				SpannableString span = RichTextUtils.buildSpannable(text, context);
				holder.rawText.setText(span);
				holder.rawText.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				holder.rawText.setVisibility(View.GONE);
			}
			
			//like and like users
			if(pin.getLike_count() > 0){
				holder.likeCount.setText(pin.getLike_count() + "");
				holder.likeAvatars.setVisibility(View.VISIBLE);
				// Clearing first keeps a recycled row from showing another position's avatars next
				// to this one's.
				holder.likeAvatars.removeAllViews();
				// The first bind of a position builds up to maxLikeAvatars views and caches them;
				// later binds reuse the cached views.
				if(getLikeAvatars().get(position) == null){
					//create new like user avatars
					LinearLayout.LayoutParams likeAvatarParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 26), AppUtils.dpToPx(context, 26));
					likeAvatarParams.setMargins(AppUtils.dpToPx(context, 4), 0, AppUtils.dpToPx(context, 4), 0);
					int likeAvatarCoumnt = Math.min(maxLikeAvatars, pin.getLike_user().size());
					List<View> views = new ArrayList<View>();
					for (int i = 0; i < likeAvatarCoumnt; i++) {
						CircularImage likeUserImageView = new CircularImage(context);
						if(pin.getLike_user().get(i).getAvatar_id() > 0){
							app.getBitmap().display(likeUserImageView, pin.getLike_user().get(i).getAvatar().getHost() + pin.getLike_user().get(i).getAvatar().getKey() + "_sq75");
						}else{
							likeUserImageView.setImageResource(R.drawable.default_avatar);
						}
						likeUserImageView.setLayoutParams(likeAvatarParams);
						views.add(likeUserImageView);
						// Each view is inserted at index 0, ahead of the ones already added, so
						// the strip shows likers in reverse list order: likers A, B, C appear as
						// C, B, A.
						holder.likeAvatars.addView(likeUserImageView, 0);
					}
					getLikeAvatars().put(position, views);
				}else{
					int likeAvatarCount = getLikeAvatars().get(position).size();
					for(int i=0; i<likeAvatarCount; i++){
						LinearLayout.LayoutParams likeAvatarParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 26), AppUtils.dpToPx(context, 26));
						likeAvatarParams.setMargins(AppUtils.dpToPx(context, 4), 0, AppUtils.dpToPx(context, 4), 0);
						CircularImage likeUserImageView = (CircularImage) getLikeAvatars().get(position).get(i);
						// A view can have only one parent, and a cached avatar may still sit in
						// the row that last showed it, so it is detached before being added here.
						if (likeUserImageView.getParent() != null) ((ViewGroup) likeUserImageView.getParent()).removeView(likeUserImageView);
						likeUserImageView.setLayoutParams(likeAvatarParams);
						holder.likeAvatars.addView(likeUserImageView, 0);
					}
				}
			}else{
				// With no likes, the like_description string replaces the count and the avatar
				// strip is hidden.
				holder.likeCount.setText(context.getResources().getString(R.string.like_description));
				holder.likeAvatars.setVisibility(View.GONE);
			}
			
			// A liked value of 1 picks the liked icon; any other value shows the plain one.
			if(pin.getLiked() == 1){
				holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_d_liked,0,0,0);
			}else{
				holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_d_like,0,0,0);
			}
			if(pin.getComment_count() > 0){
				// comments_description is used as a format string and filled with the comment
				// count.
				holder.commentCount.setText(String.format(context.getResources().getString(R.string.comments_description), pin.getComment_count()));
			}else{
				holder.commentCount.setText(context.getResources().getString(R.string.comment_description));
			}
			holder.videoLength.setVisibility(View.VISIBLE);
			// The video length is always shown, followed by the " 秒" suffix.
			holder.videoLength.setText(pin.getVideo_length() + " 秒");
		}
		
		//add listener for click event
		holder.avatar.setOnClickListener(new PinUserClickListener(this, pin));
		// New listeners are made on each bind, so a recycled row acts on its current position and
		// pin.
		holder.likeCount.setOnClickListener(new PinLikeClickListener(this, position, pin));
		holder.moreButton.setOnClickListener(new PinGridShareClickListener(this, pin));
		holder.likeAvatars.setOnClickListener(new PinLikeUsersClickListener(this, pin));
		
		// The image is clickable, opening the video dialog, only when video_id is positive.
		if(pin.getVideo_id() > 0){
			holder.image.setClickable(true);
			holder.image.setOnClickListener(new PinGridVideoClickListener(this, pin));
		}else{
			holder.image.setClickable(false);
		}
		return convertView;
	}
}
