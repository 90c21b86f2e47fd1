/*
 * Profile screen for the logged-in user. Each onResume re-reads the user from app and fills in the
 * avatar, the name, four counts, the draft count from UploadInfoDao, and the weibo and tqq binding
 * icons. Binding state is not taken from app. It comes from the JSON stored under "userInfo" in
 * the private "accounts" preferences. Clicks on the profile row, the pin count and the two follow
 * counts use the userInfo loaded by the latest refresh, so those clicks need a refresh that found
 * a logged-in user.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import me.belrinia.android.R;
import me.belrinia.android.domain.UserBind;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.ui.ActivitySettings;
import me.belrinia.android.ui.ActivityUser;
import me.belrinia.android.ui.ActivityUserBoard;
import me.belrinia.android.ui.ActivityUsers;
import me.belrinia.android.widget.CircularImage;

import unnamed.UploadInfoDao;

public class MeFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private RelativeLayout profileLayout, pinLayout, boardLayout,
			followingLayout, bindingLayout, settingsLayout;
	private TextView nameView, pinCountView, boardCountView,
			followingCountView, followerCountView, cacheSizeView;
	private CircularImage avatarView;
	private ImageView weiboIcon, tqqIcon;
	private Context context;
	/**
	 * Assigned by refreshProfile on every resume. It is null before the first resume and whenever
	 * app.getUserInfo() returns null.
	 */
	private UserInfomation userInfo;

	/**
	 * Preferences, the draft DAO and every click rely on the context, which onCreate takes again
	 * from the activity when the system recreates the fragment.
	 */
	public static MeFragment newInstance(Context context) {
		MeFragment fragment = new MeFragment();
		fragment.context = context;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_me, container, false);
		profileLayout = (RelativeLayout) rootView
				.findViewById(R.id.profile_layout);
		pinLayout = (RelativeLayout) rootView.findViewById(R.id.pin_layout);
		boardLayout = (RelativeLayout) rootView.findViewById(R.id.board_layout);
		followingLayout = (RelativeLayout) rootView
				.findViewById(R.id.following_layout);
		bindingLayout = (RelativeLayout) rootView
				.findViewById(R.id.binding_layout);
		settingsLayout = (RelativeLayout) rootView
				.findViewById(R.id.settings_layout);

		avatarView = (CircularImage) rootView.findViewById(R.id.avatar);
		weiboIcon = (ImageView) rootView.findViewById(R.id.weibo_icon);
		tqqIcon = (ImageView) rootView.findViewById(R.id.tqq_icon);

		nameView = (TextView) rootView.findViewById(R.id.name);
		pinCountView = (TextView) rootView.findViewById(R.id.pin_count);
		boardCountView = (TextView) rootView.findViewById(R.id.board_count);
		followingCountView = (TextView) rootView
				.findViewById(R.id.following_count);
		followerCountView = (TextView) rootView.findViewById(R.id.follower_count);
		cacheSizeView = (TextView) rootView.findViewById(R.id.cache_size);
		
		profileLayout.setOnClickListener(this);
		pinLayout.setOnClickListener(this);
		boardLayout.setOnClickListener(this);
		followingLayout.setOnClickListener(this);
		bindingLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		nameView.setOnClickListener(this);
		pinCountView.setOnClickListener(this);
		boardCountView.setOnClickListener(this);
		followingCountView.setOnClickListener(this);
		followerCountView.setOnClickListener(this);
		return rootView;
	}

	/**
	 * When app has no user, nothing is updated and the views keep whatever they showed before.
	 */
	private void refreshProfile() {
		userInfo = app.getUserInfo();
		if (userInfo != null) {
			// An avatar_id above zero selects a remote image. Its URL joins the avatar host, the
			// key and a "_fw236" suffix; for example, host "h/" and key "k" give "h/k_fw236",
			// which app's bitmap loader displays. Any other id shows the bundled default avatar.
			if (userInfo.getInfo().getAvatar_id() > 0) {
				String avatarUrl = new StringBuilder().append(
						userInfo.getInfo().getAvatar().getHost()).append(
						userInfo.getInfo().getAvatar().getKey()).append("_fw236")
						.toString();
				app.getBitmap().display(avatarView, avatarUrl);
			} else {
				avatarView.setImageResource(R.drawable.avatar_default);
			}
			nameView.setText(userInfo.getInfo().getUsername());

			// Each count fills the format pattern of its own string resource, so the displayed
			// wording is set by the resources and the number by the user info.
			pinCountView.setText(String.format(String.format(getResources()
					.getString(R.string.profile_pins), userInfo.getInfo()
					.getPin_count())));
			boardCountView.setText(String.format(String.format(getResources()
					.getString(R.string.profile_boards), userInfo.getInfo()
					.getBoard_count())));
			followingCountView.setText(String.format(String.format(
					getResources().getString(R.string.profile_following),
					userInfo.getInfo().getFollowing_count())));
			followerCountView.setText(String.format(String.format(getResources()
					.getString(R.string.profile_follower), userInfo.getInfo()
					.getFollower_count())));
			// A new UploadInfoDao is built on this fragment's context each time, so context must
			// already be set when the first resume runs.
			UploadInfoDao dao = new UploadInfoDao(context);
			cacheSizeView.setText(new StringBuilder().append(
					dao.countDrafts()).toString());
			refreshBindings();
		}
	}

	/**
	 * Parses the stored "userInfo" JSON with Gson and sets the two service icons from its bindings
	 * list. This is a separate source from the app user used in refreshProfile.
	 */
	private void refreshBindings() {
		SharedPreferences sp = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
		String qq_openid = sp.getString("qq_openid", "");
		String wb_openid = sp.getString("wb_openid", "");
		String user_info = sp.getString("userInfo", "");

		Log.d("wb_openid", qq_openid + "---" + wb_openid);
		Log.d("user_info", user_info);
		// An empty stored string yields a null object from Gson, so this step needs "userInfo" to
		// have been saved in the "accounts" preferences.
		UserInfomation userInfo = new Gson().fromJson(user_info,
				UserInfomation.class);
		List<UserBind> bindings = userInfo.getInfo().getBindings();
		// Both icons start unbound; each binding in the list marks its own icon bound.
		weiboIcon.setImageResource(R.drawable.bind_weibo_unbinded);
		tqqIcon.setImageResource(R.drawable.bind_tqq_unbinded);
		// A null or empty list leaves both icons unbound. Service names are compared exactly and
		// case-sensitively. For example, a list holding a single "tqq" entry marks only the tqq
		// icon and leaves weibo unbound.
		if (bindings != null && bindings.size() != 0) {
			Iterator<UserBind> it = bindings.iterator();
			while (it.hasNext()) {
				UserBind ub = it.next();
				if (ub.getService_name().equals("weibo")) {
					weiboIcon.setImageResource(R.drawable.bind_weibo_nohover);
					it.remove();
				}

				if (ub.getService_name().equals("tqq")) {
					tqqIcon.setImageResource(R.drawable.bind_tqq_notbinding);
					it.remove();
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance's context is gone when the system recreates the fragment
		context = getActivity();
	}

	@Override
	public void onResume() {
		// Refreshing before super.onResume keeps the data current each time the fragment returns
		// to the foreground, for example after a screen opened from onClick is closed.
		refreshProfile();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// profile_layout and pin_count share one case and open ActivityUser for the current
		// username. following_count and follower_count open ActivityUsers for the same user id and
		// differ only in userType, 1 or 2. board_count passes boardType 1 and needs no user data.
		switch (v.getId()) {
		case R.id.profile_layout:
		case R.id.pin_count:
			intent = new Intent(context, ActivityUser.class);
			intent.putExtra("userName", userInfo.getInfo().getUsername());
			context.startActivity(intent);
			break;
		case R.id.board_count:
			intent = new Intent(context, ActivityUserBoard.class);
			intent.putExtra("boardType", 1);
			context.startActivity(intent);
			break;
		case R.id.following_count:
			intent = new Intent(context, ActivityUsers.class);
			intent.putExtra("uid", userInfo.getInfo().getUser_id());
			intent.putExtra("userType", 1);
			context.startActivity(intent);
			break;
		case R.id.follower_count:
			intent = new Intent(context, ActivityUsers.class);
			intent.putExtra("uid", userInfo.getInfo().getUser_id());
			intent.putExtra("userType", 2);
			context.startActivity(intent);
			break;
		case R.id.settings_layout:
			intent = new Intent(context, ActivitySettings.class);
			context.startActivity(intent);
			break;
		}
	}
}
