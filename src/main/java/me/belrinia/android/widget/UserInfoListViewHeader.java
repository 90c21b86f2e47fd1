/*
 * A profile header showing a user's avatar, counts, about text and follow button inside
 * contentView. UserInfoListView resizes contentView through setVisiableHeight, which clamps it
 * between collapsed and expanded heights. bindUser stores the app, the user and the cipher, then
 * fills the views through bindData, and it must come before any click. A follow tap disables the
 * button and calls requestFollow, which encrypts a JSON request and posts it with followHandler.
 * The reply comes back through dispatchFollowResponse or restoreFollowButton. handleFollowResponse
 * decrypts the reply, adjusts and saves the logged-in user's following count, and redraws the
 * button through updateFollowState.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.domain.PostMessage;
import me.belrinia.android.domain.UserInfo;
import me.belrinia.android.ui.ActivityUserBoard;
import me.belrinia.android.ui.ActivityUsers;

import unnamed.AesCipher;
import unnamed.AppUtils;
import unnamed.FollowHandler;
import unnamed.HeaderViewHolder;

/**
 * 作者头部
 */
public class UserInfoListViewHeader extends BaseLinearLayout implements View.OnClickListener {

    /**
     * This handler is passed to postRequest for the follow request.
     */
    Handler followHandler;  

    /**
     * Only the single-argument constructor sets context and the two heights. With the attribute
     * constructor they stay null and 0.
     */
    private Context context;
	private RelativeLayout contentView;
	/**
	 * collapsedHeight and expandedHeight bound setVisiableHeight, and collapsedHeight is also the
	 * content's starting height.
	 */
	private int collapsedHeight = 0;
	private int expandedHeight = 0;
	private BelriniaApplication app;
	private UserInfo userInfo;
	
	private HeaderViewHolder viewHolder = null;
	/**
	 * followerCount is a local copy of the shown follower count. It moves by one on each follow
	 * reply and is written back to userInfo.
	 */
	private long followerCount = 0l;
	/**
	 * A followState of 1 or 2 means followed, where 1 and 2 show different icons. Any value above
	 * 0 makes the next request an unfollow.
	 */
	private long followState = 0l;
	private AesCipher cipher;
	
	public UserInfoListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.followHandler = new FollowHandler(this);
		init(context);
	}

	public UserInfoListViewHeader(Context context) {
		super(context);
		this.followHandler = new FollowHandler(this);
		this.context = context;
		// The heights must be set before init, which uses collapsedHeight as the content's initial
		// height.
		collapsedHeight = AppUtils.dpToPx(context, 380.0F);
		expandedHeight = AppUtils.dpToPx(context, 480.0F);
		init(context);
	}
	
	public static Context getHostContext(UserInfoListViewHeader view) {
		return view.context;
	}
	
	private void bindViews() {
		viewHolder = new HeaderViewHolder();
		viewHolder.avatar = (ImageView) contentView.findViewById(R.id.user_avatar_large);
		viewHolder.userName = (TextView) contentView.findViewById(R.id.user_name);
		viewHolder.level = (ImageView) contentView.findViewById(R.id.user_level);
		viewHolder.pinCountText = (TextView) contentView.findViewById(R.id.user_pin_count_text);
		viewHolder.boardCountText = (TextView) contentView.findViewById(R.id.user_board_cout_text);
		viewHolder.followerCountText = (TextView) contentView.findViewById(R.id.user_follow_count_text);
		viewHolder.followingCountText = (TextView) contentView.findViewById(R.id.user_following_count_text);
		viewHolder.about = (TextView) contentView.findViewById(R.id.edit_user_about);
		viewHolder.followButton = (Button) contentView.findViewById(R.id.user_follow_button);
		viewHolder.followProgress=(ProgressBar)contentView.findViewById(R.id.user_follow_progressbar);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,collapsedHeight);
		// The layout is inflated without a parent, so the layout params passed to addView govern
		// its size.
		contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.user_info_header_content, null);
		bindViews();
		addView(contentView,layoutParams);
	}
	
	private void updateFollowState(String follwStat){
		// The reply text becomes the new state, and any value other than 1 or 2 counts as not
		// followed. For example, going from 0 to 2 moves a count of 10 to 11 and shows the friend
		// icon.
		followState = AppUtils.parseLongOrDefault(follwStat);
		if(followState == 1 || followState == 2){
			//已关注
			followerCount = followerCount + 1;
			// The count is written back so a later bindData shows the same number.
			userInfo.setFollower_count(followerCount);
			viewHolder.followButton.setTextColor(getResources().getColor(R.color.green));
			viewHolder.followButton.setText("取消关注");
			if(followState == 1)
				viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.board_followed, 0, 0, 0);
			else
				viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.board_friend, 0, 0, 0);
			viewHolder.followButton.setBackgroundResource(R.drawable.following_btn);
		}
		else{
			//没有关注
			followerCount = followerCount - 1;
			userInfo.setFollower_count(followerCount);
			viewHolder.followButton.setTextColor(getResources().getColor(R.color.baby));
			viewHolder.followButton.setText("关注");
			viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_to_follow_blue, 0, 0, 0);
			viewHolder.followButton.setBackgroundResource(R.drawable.follow_btn_normal);
		}
		updateFollowerCount();
	}
	
	/**
	 * This static entry point passes the raw reply text to the private handler.
	 */
	public static void dispatchFollowResponse(UserInfoListViewHeader view, String res){
		view.handleFollowResponse(res);
	}
	
	/**
	 * Puts the follow button back as the bound user's state shows it, after a failed request.
	 */
	public static void restoreFollowButton(UserInfoListViewHeader view) {
		view.viewHolder.followButton.setEnabled(true);
		view.viewHolder.followProgress.setVisibility(View.GONE);
		view.bindData();
	}

	private void bindData() {
		if (userInfo != null) {
			// A positive avatar id loads the image from host plus key through the app's bitmap
			// loader. Otherwise the default picture is shown.
			if (userInfo.getAvatar_id() > 0) {
				app.getBitmap().display(viewHolder.avatar, userInfo.getAvatar().getHost()+userInfo.getAvatar().getKey());
			} else {
				viewHolder.avatar.setImageResource(R.drawable.default_large);
			}
			
			// The local copies are refreshed from userInfo, which already holds any earlier
			// adjustment written back by updateFollowState.
			followerCount = userInfo.getFollower_count();
			followState = userInfo.getFollowing();
			viewHolder.userName.setText(userInfo.getUsername());
			viewHolder.pinCountText.setText(String.format(getResources().getString(R.string.pin_count), userInfo.getPin_count()));
			viewHolder.boardCountText.setText(String.format(getResources().getString(R.string.board_count), userInfo.getBoard_count()));
			updateFollowerCount();
			viewHolder.followingCountText.setText(String.format(getResources().getString(R.string.following_count), userInfo.getFollowing_count()));
			if (userInfo.getProfile() != null) {
				viewHolder.about.setText(userInfo.getProfile().getAbout());
			}

			// Users see no follow button on their own profile.
			if (userInfo.getUser_id() == app.getLoginUserId()) {
				viewHolder.followButton.setVisibility(View.GONE);
			} else {
				viewHolder.followButton.setVisibility(View.VISIBLE);
				if(followState == 1 || followState == 2){
					//已关注
					viewHolder.followButton.setTextColor(getResources().getColor(R.color.green));
					viewHolder.followButton.setText("取消关注");
					if(followState == 1)
						viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.board_followed, 0, 0, 0);
					else
						viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.board_friend, 0, 0, 0);
					viewHolder.followButton.setBackgroundResource(R.drawable.following_btn);
				}
				else{
					//没有关注
					viewHolder.followButton.setTextColor(getResources().getColor(R.color.baby));
					viewHolder.followButton.setText("关注");
					viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_to_follow_blue, 0, 0, 0);
					viewHolder.followButton.setBackgroundResource(R.drawable.follow_btn_normal);
				}
			}
			// onClick tells these four views apart by id.
			viewHolder.followButton.setOnClickListener(this);
			viewHolder.followingCountText.setOnClickListener(this);
			viewHolder.followerCountText.setOnClickListener(this);
			viewHolder.boardCountText.setOnClickListener(this);
		}
	}
	
	private void handleFollowResponse(String encodeStr){
		// The button is re-enabled first, so every path below, including a decode failure, leaves
		// it usable.
		viewHolder.followButton.setEnabled(true);
		viewHolder.followProgress.setVisibility(View.GONE);
		String decodeStr = "";
		// The response is URL-decoded and then decrypted. If either step throws, the exception is
		// printed and the button is put back as the bound user's state shows it.
		try {
			decodeStr = URLDecoder.decode(encodeStr, "UTF-8");
			decodeStr = cipher.decrypt(decodeStr);
		} catch (Exception e) {
			e.printStackTrace();
			bindData();
			return;
		} 
		PostMessage postMessage = (new Gson()).fromJson(decodeStr, PostMessage.class);
		if (postMessage.getMsg() == 1) {
			//关注操作失败
			Toast.makeText(context, postMessage.getInfo(), Toast.LENGTH_SHORT).show();
		} else {
			// followState still holds the state before the request, so a value above 0 means an
			// unfollow was sent. In that case the logged-in user's following count goes down by
			// one, for example from 5 to 4.
			long followCount = app.getUserInfo().getInfo().getFollowing_count();
			if(followState>0){
				app.getUserInfo().getInfo().setFollowing_count(followCount-1);
			}else{
				app.getUserInfo().getInfo().setFollowing_count(followCount+1);
			}
			// The updated logged-in user info is saved.
			app.saveLoginInfo("login_self", "", "",0l,app.getUserInfo());
			// The reply's info field carries the new follow state.
			updateFollowState(postMessage.getInfo());
		}
	}
 
    /**
     * 更新粉丝数
     */
	private void updateFollowerCount(){
		viewHolder.followerCountText.setText(String.format(getResources().getString(R.string.follower_count), followerCount));
	}
  
    /**
     * 请求关注
     */
    private void requestFollow() { 
        // The action is chosen from the current state, so a state of 1 or 2 sends unfollow.
        String doFollow = followState>0 ? "unfollow" : "follow";
		// uid is the profile's user and userId is the logged-in user, and both are sent as JSON
		// strings.
		String jsonStr = "{\"uid\":\""+userInfo.getUser_id()+"\",\"userId\":\""+app.getUserInfo().getInfo().getUser_id()+"\",\"doFollow\":\""+doFollow+"\"}"; 
		Map<String, String> params = new HashMap<String, String>();
		// If encryption throws, the exception is printed and the request is still posted, without
		// a fields entry.
		try {
			params.put("fields", cipher.encrypt(jsonStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The server's reply reaches followHandler.
		postRequest(followHandler, "dopost/userFollow", params);
	}
 
	
	/**
	 * All three values must be set before any click, because onClick and requestFollow read app
	 * and userInfo.
	 */
	public void bindUser(BelriniaApplication app, UserInfo userInfo, AesCipher cipher) {
		this.app = app;
		this.userInfo = userInfo;
		this.cipher = cipher;
		bindData();
	}
	
	public int getVisiableHeight() {
		// The value is the content's height from the last layout pass, not a height still waiting
		// on setLayoutParams.
		return contentView.getHeight();
	}
	
	public void setVisiableHeight(int height) {
		// Requests outside the bounds are clamped. For example, 300 dp becomes 380 dp and 600 dp
		// becomes 480 dp.
		if (height < collapsedHeight) {
			height = collapsedHeight;
		}
		if(height > expandedHeight){
			height = expandedHeight;
		}
		// The params are LinearLayout params because contentView was added to this LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		lp.height = height;
		contentView.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_follow_button:
			// A user who is not logged in gets a broadcast asking for the login dialog, and no
			// request is sent.
			if (!app.isLoggedIn()) {
				Intent intent = new Intent();
				intent.setAction("me.belrinia.logindialog");
				context.sendBroadcast(intent);
			} else {
				// Text and icon are cleared and the button is disabled while the progress bar
				// shows, so a second tap cannot send another request.
				viewHolder.followButton.setText("");
				viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				viewHolder.followButton.setEnabled(false);
				viewHolder.followProgress.setVisibility(View.VISIBLE);
				requestFollow();
			}
			break;
		// The board count opens the board list with boardType 1. The follower and following counts
		// open the user list with userType 2 and 1.
		case R.id.user_board_cout_text:
			Intent boardIntent = new Intent(context, ActivityUserBoard.class);
			boardIntent.putExtra("uid", userInfo.getUser_id());
			boardIntent.putExtra("boardType", 1);
			this.context.startActivity(boardIntent);
			break;
		case R.id.user_follow_count_text:
			Intent followerIntent = new Intent(context, ActivityUsers.class);
			followerIntent.putExtra("uid", userInfo.getUser_id());
			followerIntent.putExtra("userType", 2);
			this.context.startActivity(followerIntent);
			break;
		case R.id.user_following_count_text:
			Intent followingIntent = new Intent(context, ActivityUsers.class);
			followingIntent.putExtra("uid", userInfo.getUser_id());
			followingIntent.putExtra("userType", 1);
			this.context.startActivity(followingIntent);
			break;
		default:
			break;
		}

	}

}
