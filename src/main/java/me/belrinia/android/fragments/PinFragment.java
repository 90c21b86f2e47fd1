/*
 * Shows one pin's detail screen. A list header holds the cover, author, text, like and comment
 * counts and the avatars of users who liked it, the comments fill the list below, and a video
 * player goes into the header when the pin has a video. Each request is a hand-built JSON string
 * that is encrypted with helper and passed to sendRequest with pinHandler. The static handle* and
 * loadComments methods take a URL-encoded, encrypted reply, decode and decrypt it, and parse it
 * with Gson. onCreateView builds the header and asks for the comments; the comments reply sets the
 * adapter and only then starts loading the video.
 */
package me.belrinia.android.fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.belrinia.android.R;
import me.belrinia.android.domain.Comments;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.PostMessage;
import me.belrinia.android.domain.User;
import me.belrinia.android.ui.ActivityPin;
import me.belrinia.android.ui.ActivityUsers;
import me.belrinia.android.widget.CircleProgress;
import me.belrinia.android.widget.CircularImage;
import me.belrinia.android.widget.SquareImageView;

import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

import unnamed.CommentListAdapter;
import unnamed.PinHandler;
import unnamed.PinCommentClickListener;
import unnamed.PinCommentLongClickListener;
import unnamed.ViewProfileClickListener;
import unnamed.VideoReadyListener;
import unnamed.PinHeaderViewHolder;
import unnamed.ShareDialog;
import unnamed.AppUtils;
import unnamed.RichTextUtils;
import unnamed.CachedFileLoader;

/**
 * Context menus get two items, with ids 0 and 1. Taps on the send button, the like text, the
 * liked-avatar row and the share text all arrive at onClick.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class PinFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private Context hostContext;
	private EditText commentInput;
	private Button sendButton;

	private ListView listView;
	private View headerView;

	private PinHeaderViewHolder viewHolder = null;

	// These three counters are copied from the pin in bindHeader. Later taps change these local
	// copies first and then write them back into the pin, so header and pin stay in step.
	private long commentCount = 0;
	private long likeCount = 0;
	// Holds 1 while the current user likes the pin and 0 otherwise; onClick reads it to decide
	// between like and unlike.
	private long liked = 0;

	private Pin pin;
	private Comments comments;
	private CommentListAdapter commentAdapter;

	private CircleProgress videoProgress;

	private User currentUser;
	// Holds "like" or "unlike" for the request in flight, so applyLike knows which direction to
	// undo.
	private String likeAction;
	// Stays null when the pin has no video; setVideoPlaying then does nothing.
	private VideoView videoView;
	private MediaController mediaController;
	private View bufferingIndicator;

	/**
	 * 视频文件加载器
	 */
	private CachedFileLoader videoLoader = new CachedFileLoader();

	/**
	 * 显示的最多头像数
	 */
	private static int MAX_LIKE_AVATARS = 7;

	// Android recreates fragments through this no-argument constructor; onAttach then takes the
	// hostContext again and onCreate reads the pin back from the arguments.
	public PinFragment() {

	}

	// pin must be non-null: it is logged here, and loadPinComments reads it without a null check.
	// The context is kept in a plain field; the pin also goes into the arguments bundle.
	public static PinFragment newInstance(Context context, Pin pin) {
		PinFragment pf = new PinFragment();
		// Kept only until onAttach, which replaces it with the context the fragment is attached
		// to.
		pf.hostContext = context;
		pf.pin = pin;
		Bundle args = new Bundle();
		args.putSerializable("pin", pin);
		pf.setArguments(args);
		Log.d("pin", pin.toString());
		return pf;
	}

	AdapterView.OnItemClickListener itemClickListener = new PinCommentClickListener(
			this);

	AdapterView.OnItemLongClickListener itemLongClickListener = new PinCommentLongClickListener(
			this);

	// Every request in this class passes this handler to sendRequest.
	Handler pinHandler = new PinHandler(this);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		hostContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the pin back from the arguments so it is still present after Android recreates the
		// fragment. This needs arguments set through newInstance; a fragment built any other way
		// has none.
		pin = (Pin) getArguments().getSerializable("pin");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pin, container, false);
		commentInput = (EditText) rootView
				.findViewById(R.id.pin_comment_footer_input_text);
		sendButton = (Button) rootView
				.findViewById(R.id.pin_comment_footer_send);
		// The views must be looked up first, since bindHeader adds the header to listView.
		listView = (ListView) rootView.findViewById(R.id.pin_list_view);

		sendButton.setOnClickListener(this);
		loadCurrentUser();
		bindHeader();

		// The comments are requested only after bindHeader, because their reply ends in bindVideo,
		// which uses viewHolder.
		loadPinComments();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Inflates the header, fills it from the pin and adds it to the list. setAdapter(null) then
	// shows the header with no rows until bindVideo sets the comment adapter.
	private void bindHeader() {
		viewHolder = new PinHeaderViewHolder();

		headerView = View.inflate(hostContext,
				R.layout.fragment_pin_header_layout, null);
		viewHolder.coverImage = (SquareImageView) headerView
				.findViewById(R.id.pin_item_image);
		viewHolder.videoContainer = (FrameLayout) headerView
				.findViewById(R.id.pin_item_video_container);
		viewHolder.avatarView = (CircularImage) headerView
				.findViewById(R.id.pin_item_user_avatar);
		viewHolder.usernameView = (TextView) headerView
				.findViewById(R.id.pin_item_username);
		viewHolder.timeView = (TextView) headerView.findViewById(R.id.pin_time);
		viewHolder.contentView = (TextView) headerView
				.findViewById(R.id.pin_item_body);
		viewHolder.likeView = (TextView) headerView
				.findViewById(R.id.pin_like_color);
		viewHolder.commentView = (TextView) headerView
				.findViewById(R.id.pin_comment_color);
		viewHolder.shareView = (TextView) headerView
				.findViewById(R.id.pin_ic_share_gray);

		viewHolder.videoLengthView = (TextView) headerView
				.findViewById(R.id.pin_item_image_video_indicator);
		/* 喜欢的用户头像列表 */
		viewHolder.likeAvatars = (LinearLayout) headerView
				.findViewById(R.id.pin_like_linelayout);

		// With no pin, the header stays empty and gets no click listeners, but it is still added
		// to the list.
		if (pin != null) {
			// 初始化数字值
			commentCount = pin.getComment_count();
			likeCount = pin.getLike_count();
			liked = pin.getLiked();
			/* 封面图片 */
			app.getBitmap().display(
					viewHolder.coverImage,
					pin.getFile().getHost() + pin.getFile().getKey()
							+ "_fw554");

			// 头像图片
			if (pin.getUser().getAvatar_id() > 0) {
				// An avatar_id above 0 marks an uploaded avatar; any other value gets the default
				// drawable.
				app.getBitmap().display(
						viewHolder.avatarView,
						pin.getUser().getAvatar().getHost()
								+ pin.getUser().getAvatar().getKey()
								+ "_fw236");
			} else {
				viewHolder.avatarView
						.setImageResource(R.drawable.user_photo_default);
			}

			viewHolder.usernameView.setText(pin.getUser().getUsername());
			viewHolder.timeView.setText(AppUtils.formatRelativeTime(pin
					.getCreated_at()));
			SpannableString sp = RichTextUtils.buildSpannable(pin.getRaw_text(),
					hostContext);
			viewHolder.contentView.setText(sp);
			// LinkMovementMethod is needed for taps on clickable spans in the body text to
			// respond.
			viewHolder.contentView.setMovementMethod(LinkMovementMethod
					.getInstance());
			// 显示喜欢的头像列表
			this.refreshLikes();

			if (pin.getLiked() == 1) {
				viewHolder.likeView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.pin_ic_heart_color_29,
								0, 0, 0);
			} else {
				viewHolder.likeView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.pin_ic_heart_gray_29,
								0, 0, 0);
			}

			// The length label is shown whether or not the pin has a video.
			viewHolder.videoLengthView.setVisibility(View.VISIBLE);
			viewHolder.videoLengthView.setText(pin.getVideo_length() + " 秒");

			this.refreshCommentCount();

			viewHolder.avatarView
					.setOnClickListener(new ViewProfileClickListener(this));
			viewHolder.likeView.setOnClickListener(this);
			viewHolder.shareView.setOnClickListener(this);
			viewHolder.likeAvatars.setOnClickListener(this);
		}

		// The header is added before any adapter is set, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(null);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	private void loadPinComments() {
		// Builds a body such as {"pin_id":"34"}. If encryption throws, the map has no "fields"
		// entry, but the request is still sent.
		String pinFields = "{\"pin_id\":\"" + pin.getPin_id() + "\"}";

		Map<String, String> fields = new HashMap<String, String>();
		try {
			fields.put("fields", helper.encrypt(pinFields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.sendRequest(this.pinHandler, "baby/getPinComments", fields);

	}

	// Runs after applyComments has parsed the comments. It sets the comment adapter first, then
	// either loads the video or hides the video container.
	private void bindVideo() {
		// 读取list
		commentAdapter = new CommentListAdapter(hostContext, comments, app);

		listView.setAdapter(commentAdapter);

		if (pin.getVideo_id() > 0) {
			// Clears any player added earlier, so a repeated comments reply does not stack
			// players.
			viewHolder.videoContainer.removeAllViews();

			// The video URL is the file host, then "video/", then the file key.
			String url = pin.getFile_video().getHost() + "video/"
					+ pin.getFile_video().getKey();

			View cvContainer = View.inflate(hostContext,
					R.layout.circular_video_cantainer, null);
			videoProgress = (CircleProgress) cvContainer
					.findViewById(R.id.circle_progress_video_play);

			videoProgress.setVisibility(View.VISIBLE);
			bufferingIndicator = cvContainer
					.findViewById(R.id.buffering_indicator);
			mediaController = (MediaController) cvContainer
					.findViewById(R.id.mdc_media_controller);
			videoView = (VideoView) cvContainer
					.findViewById(R.id.vv_circular_video);
			videoView.setMediaController(mediaController);
			videoView.setMediaBufferingIndicator(bufferingIndicator);

			viewHolder.videoContainer.addView(cvContainer);

			// The loader gets the progress view to update and a VideoReadyListener that holds this
			// fragment.
			videoLoader.load(hostContext, url, videoProgress,
					new VideoReadyListener(this));

		} else {
			viewHolder.videoContainer.removeAllViews();
			viewHolder.videoContainer.setVisibility(View.GONE);

		}
	}

	// Turns the app's user info into a User by writing it to JSON and reading it back. When the
	// user is logged out, currentUser keeps its previous value, which may be null.
	private void loadCurrentUser() {
		if (app.isLoggedIn()) {
			Gson gson = new Gson();
			String json = gson.toJson(app.getUserInfo().getInfo());
			currentUser = gson.fromJson(json, User.class);
		}
	}

	/**
	 * 增加评论数然后显示
	 */
	private void updateCommentCount(boolean isIncrease) {
		// Only an increase changes anything; passing false leaves the count as it is, and
		// applyComment's failure branch counts on that.
		if (isIncrease) {
			commentCount++;
			pin.setComment_count(commentCount);
			this.refreshCommentCount();
		}
	}

	private void refreshCommentCount() {
		// For example, a count of 3 fills the comment_count_number format with 3; a count of 0 or
		// less shows the comment_count_zero text instead.
		if (commentCount > 0) {
			// 设置评论数
			viewHolder.commentView.setText(String.format(hostContext
					.getResources().getString(R.string.comment_count_number),
					commentCount));
		} else {
			viewHolder.commentView.setText(hostContext.getResources().getString(
					R.string.comment_count_zero));
		}
	}

	/**
	 * 更新喜欢数
	 */
	private void updateLikeCount(boolean isIncrease) {
		// 更新喜欢数 触发显示UI
		if (isIncrease) {
			// Liking raises the count by one (5 becomes 6), turns the heart to the colored icon
			// and appends currentUser to the liked-user list.
			likeCount++;
			pin.setLike_count(likeCount);
			pin.setLiked(1);
			viewHolder.likeView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.pin_ic_heart_color_29, 0, 0, 0);
			List<User> lUser = pin.getLike_user();
			if (lUser == null) {
				lUser = new ArrayList<User>();
			}
			lUser.add(currentUser);
			pin.setLike_user(lUser);
		} else {
			// Unliking lowers the count, turns the heart gray and removes the entries whose
			// user_id equals the current user's. currentUser must be non-null here.
			likeCount--;
			pin.setLike_count(likeCount);
			pin.setLiked(0);
			viewHolder.likeView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.pin_ic_heart_gray_29, 0, 0, 0);
			List<User> lUser = pin.getLike_user();
			if (lUser == null) {
				// Returning here skips refreshLikes, so the like text and avatars keep their
				// earlier state.
				return;
			}

			for (int i = 0; i < lUser.size(); i++) {
				if (lUser.get(i).getUser_id() == currentUser.getUser_id()) {
					lUser.remove(i);
				}
			}
		}
		// 显示喜欢的头像列表和喜欢的数目
		refreshLikes();
	}

	private void refreshLikes() {
		// With likes, the count text and avatar row are rebuilt from scratch; otherwise the zero
		// text is shown and the row is hidden. pin.getLike_user() must be non-null whenever
		// likeCount is above 0.
		if (likeCount > 0) {
			// 设置喜欢数目
			viewHolder.likeView.setText(likeCount + "");
			viewHolder.likeAvatars.setVisibility(View.VISIBLE);
			viewHolder.likeAvatars.removeAllViews();

			// 头像大小26dp，边距4dp
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					AppUtils.dpToPx(hostContext, 26),
					AppUtils.dpToPx(hostContext, 26));
			layoutParam.setMargins(AppUtils.dpToPx(hostContext, 4), 0,
					AppUtils.dpToPx(hostContext, 4), 0);
			// 显示喜欢的用户头像列表
			CircularImage imageView;
			// At most seven avatars are shown. For example, 10 liked users gives 7 avatars, taken
			// from list entries 0 to 6.
			int count = Math.min(this.MAX_LIKE_AVATARS, pin.getLike_user()
					.size());
			for (int i = 0; i < count; i++) {
				imageView = new CircularImage(hostContext);
				// One LayoutParams object (26dp square, 4dp margin on each side) is shared by
				// every avatar.
				imageView.setLayoutParams(layoutParam);

				if (pin.getLike_user().get(i).getAvatar_id() > 0) {
					app.getBitmap().display(
							imageView,
							pin.getLike_user().get(i).getAvatar().getHost()
									+ pin.getLike_user().get(i).getAvatar()
											.getKey() + "_sq75");
				} else {
					imageView
							.setImageResource(R.drawable.user_photo_default);
				}
				// 从前面添加
				viewHolder.likeAvatars.addView(imageView, 0);
			}
		} else {
			// 设置喜欢数目
			viewHolder.likeView.setText(hostContext.getResources().getString(
					R.string.like_count_zero));
			viewHolder.likeAvatars.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// currentUser is refreshed before any branch, so like and unlike use the user who is
		// logged in now.
		loadCurrentUser();
		switch (v.getId()) {
		case R.id.pin_comment_footer_send:
			if (!app.isLoggedIn()) {
				Intent intent = new Intent();
				intent.setAction("me.belrinia.logindialog");
				hostContext.sendBroadcast(intent);
			} else {
				String commentBody = commentInput.getText().toString();
				// Blank input is ignored. Otherwise the input is cleared and the keyboard hidden
				// before the request goes out.
				if (!AppUtils.isBlank(commentBody)) {
					commentInput.setText("");
					hideKeyboard();
					postComment(commentBody);
				}
				break;
			}
			break;
		case R.id.pin_like_linelayout:

			Intent intent = new Intent(hostContext, ActivityUsers.class);
			intent.putExtra("like_count", pin.getLike_count());
			intent.putExtra("pinId", pin.getPin_id());
			intent.putExtra("userType", 0);
			hostContext.startActivity(intent);
			break;
		case R.id.pin_like_color:
			if (!app.isLoggedIn()) {
				Intent loginIntent = new Intent();
				loginIntent.setAction("me.belrinia.logindialog");
				hostContext.sendBroadcast(loginIntent);
			} else {
				// The header changes at once, before the server answers; likeAction is recorded
				// first so applyLike can undo the right step.
				if (liked == 1) {
					likeAction = "unlike";
					liked = 0;
					updateLikeCount(false);
					postLike();
				} else {
					likeAction = "like";
					liked = 1;
					updateLikeCount(true);
					postLike();
				}
			}
			break;
		case R.id.pin_ic_share_gray:
			// 暂停视频、显示分享对话框
			this.setVideoPlaying(false);
			ShareDialog shareDialog = new ShareDialog(hostContext, pin);
			shareDialog.show();
			break;
		}
	}

	// These static getters give other classes the private views and context of a given fragment.
	public static VideoView getVideoView(PinFragment fragment) {
		return fragment.videoView;
	}

	public static CircleProgress getVideoProgress(PinFragment fragment) {
		return fragment.videoProgress;
	}

	public static Context getHostContext(PinFragment fragment) {
		return fragment.hostContext;
	}

	public static PinHeaderViewHolder getViewHolder(PinFragment fragment) {
		return fragment.viewHolder;
	}

	@Override
	public boolean onContextItemSelected(MenuItem mi) {
		return super.onContextItemSelected(mi);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, 0, 0, "1");
		menu.add(0, 1, 0, "2");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/* 得到comment对象，then显示出来 */
	public static void loadComments(PinFragment fragment, String result) {
		fragment.applyComments(result);
	}

	public static Pin pinOf(PinFragment fragment) {
		return fragment.pin;
	}

	/* 显示到 UI */
	private void applyComments(String result) {
		// If decoding or decryption throws, the trace is printed and the reply is dropped.
		String json = "";
		try {
			json = URLDecoder.decode(result, "UTF-8");
			json = helper.decrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Gson gson = new Gson();
		this.comments = gson.fromJson(json, Comments.class);

		// 绑定评论数据并加载视频资源
		this.bindVideo();
	}

	/* 得到result并显示 */
	public static void handleLike(PinFragment fragment, String result) {
		fragment.applyLike(result);
	}

	/* 处理喜欢结果，失败时恢复喜欢状态 */
	private void applyLike(String result) {
		String json = "";
		try {
			json = URLDecoder.decode(result, "UTF-8");
			json = this.helper.decrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Log.d("like", json);
		Gson gson = new Gson();
		PostMessage pMsg = gson.fromJson(json, PostMessage.class);

		// A msg of 1 reverses the optimistic change: after a "like", liked goes back to 0 and the
		// count drops by one, and after an "unlike" it goes the other way. A toast then shows the
		// server's info. Any other msg leaves the header as it is.
		if (pMsg.getMsg() == 1) {
			if (likeAction.equals("like")) {
				this.liked = 0;
				this.updateLikeCount(false);
			} else {
				this.liked = 1;
				this.updateLikeCount(true);
			}
			Toast.makeText(hostContext, pMsg.getInfo(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static void handleComment(PinFragment fragment, String result) {
		fragment.applyComment(result);
	}

	// A msg of 1 shows a failure toast and keeps the count. Otherwise the count rises and the
	// first comment in the reply goes to the top of the list.
	private void applyComment(String result) {
		String json = "";
		try {
			json = URLDecoder.decode(result, "UTF-8");
			json = helper.decrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(hostContext, "评论失败", Toast.LENGTH_SHORT).show();
			return;
		}

		Gson gson = new Gson();

		Comments cvo = gson.fromJson(json, Comments.class);
		if (cvo.getMsg() == 1) {
			this.updateCommentCount(false);
			Toast.makeText(hostContext, "评论失败", Toast.LENGTH_SHORT).show();
		} else {
			this.updateCommentCount(true);
			// comments must already hold the comment list, which means the comments reply has to
			// have been handled first.
			comments.getInfo().add(0, cvo.getInfo().get(0));
			if (commentAdapter != null)
				commentAdapter.notifyDataSetChanged();
		}
	}

	private boolean pinDeleted = false;

	public static void handleDelete(PinFragment fragment, String result) {
		fragment.applyDelete(result);
	}

	private void applyDelete(String result) {
		String json = "";
		try {
			json = URLDecoder.decode(result, "UTF-8");
			json = this.helper.decrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Log.d("pin", json);
		Gson gson = new Gson();
		PostMessage pMsg = gson.fromJson(json, PostMessage.class);

		// A msg of 0 means the delete worked: the flag is set, and the host, which must be an
		// ActivityPin, is closed through finishWithResult.
		if (pMsg.getMsg() == 0) {
			// This flag is what isPinDeleted reports.
			pinDeleted = true;
			Toast.makeText(hostContext, pMsg.getInfo(), Toast.LENGTH_SHORT)
					.show();
			((ActivityPin) getActivity()).finishWithResult();
		} else {
			pinDeleted = false;
			Toast.makeText(hostContext, pMsg.getInfo(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static void handleReport(PinFragment fragment, String result) {
		fragment.applyReport(result);
	}

	private void applyReport(String result) {
		String json = "";
		try {
			json = URLDecoder.decode(result, "UTF-8");
			json = this.helper.decrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Log.d("report", json);
		Gson gson = new Gson();
		PostMessage pMsg = gson.fromJson(json, PostMessage.class);

		// Both results show the server's info text the same way.
		if (pMsg.getMsg() == 0) {
			Toast.makeText(hostContext, pMsg.getInfo(), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(hostContext, pMsg.getInfo(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void postComment(String rawText) {
		// 评论内容作为JSON字符串转义后拼接
		String fieldString = "{" + "\"user_id\":\"" + app.getLoginUserId() + "\","
				+ "\"pinId\":\"" + pin.getPin_id() + "\"," + "\"text\":"
				+ new Gson().toJson(rawText) + "}";
		System.out.println("fields:" + fieldString);
		Map<String, String> fields = new HashMap<String, String>();
		try {
			fields.put("fields", helper.encrypt(fieldString));
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.sendRequest(this.pinHandler, "dopost/commentAdd", fields);
	}

	private void postLike() {
		// likeAction must be set before this call, as onClick does. For example:
		// {"user_id":"12","pinId":"34","doLike":"like"}.
		String fieldString = "{" + "\"user_id\":\"" + app.getLoginUserId() + "\","
				+ "\"pinId\":\"" + pin.getPin_id() + "\"," + "\"doLike\":\""
				+ likeAction + "\"" + "}";
		Map<String, String> fields = new HashMap<String, String>();
		try {
			String encrypted = helper.encrypt(fieldString);
			fields.put("fields", encrypted);
			System.out.println(encrypted);
			System.out.println(helper.decrypt(encrypted));
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.sendRequest(this.pinHandler, "dopost/pinLike", fields);

	}

	// itemPosition indexes comments.getInfo() directly, so it must lie inside that list, and
	// comments must already be loaded.
	public void copyComment(int itemPosition) {
		CharSequence text = this.comments.getInfo()
				.get(itemPosition).getRaw_text();

		ClipboardManager clipboard = (ClipboardManager) hostContext
				.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clip = ClipData.newPlainText("simple text", text);
		clipboard.setPrimaryClip(clip);

		Toast.makeText(hostContext, "成功复制到剪切板。", Toast.LENGTH_SHORT).show();
	}

	// 隐藏虚拟键盘
	private void hideKeyboard() {
		// Takes the window token from the host activity's focused view, so the host must be an
		// ActivityPin with a focused view.
		InputMethodManager imm = (InputMethodManager) hostContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((ActivityPin) getActivity())
				.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置视频的播放状态
	 * 
	 * @param v true 播放，false 暂停
	 */
	public void setVideoPlaying(boolean v) {
		if (videoView != null) {
			if (v) {
				videoView.start();
			} else {
				videoView.pause();
			}
		}
	}

	// Fills the input with a mention and puts the cursor after it. For user "amy" the text is
	// "@amy ", so the cursor goes to position 5.
	public void replyTo(int itemPosition) {
		String username = this.comments.getInfo().get(itemPosition).getUser()
				.getUsername();
		String mention = "@" + username + " ";
		int l = mention.length();

		this.commentInput.setText(mention);

		this.commentInput.setSelection(l);
		this.commentInput.requestFocus();

	}

	// reportType 1 to 3 picks the report title, and any other value leaves it empty. The reporter
	// id is 0 when nobody is logged in.
	public void reportTarget(int reportType, int itemPosition) {
		long commentId;

		loadCurrentUser();
		long reporterId = 0;
		if (currentUser != null) {
			reporterId = currentUser.getUser_id();
		}

		String reportTitle = "";
		switch (reportType) {
		case 1:
			reportTitle = "带有色情或政治内容";
			break;
		case 2:
			reportTitle = "盗用他人的作品";
			break;
		case 3:
			reportTitle = "其他原因";
			break;

		}
		String userFields = "";

		// A negative itemPosition reports the pin itself with comment_id 0; otherwise the comment
		// at that index is reported.
		if (itemPosition < 0) {
			commentId = 0;
			userFields = "{" + "\"report_user_id\":\"" + reporterId + "\","
					+ "\"user_id\":\"" + this.pin.getUser_id() + "\","
					+ "\"pin_id\":\"" + pin.getPin_id() + "\","
					+ "\"comment_id\":\"0\"," + "\"report_title\":\""
					+ reportTitle + "\"," + "\"report_type\":\"pin\"" + "}";
		} else {
			commentId = this.comments.getInfo().get(itemPosition)
					.getComment_id();
			userFields = "{" + "\"report_user_id\":\"" + reporterId + "\","
					+ "\"user_id\":\"" + pin.getUser_id() + "\","
					+ "\"pin_id\":\"" + pin.getPin_id() + "\","
					+ "\"comment_id\":\"" + commentId + "\","
					+ "\"report_title\":\"" + reportTitle + "\","
					+ "\"report_type\":\"comment\"" + "}";
		}

		Log.d("report", userFields);
		Map<String, String> fields = new HashMap<String, String>();
		try {
			fields.put("fields", helper.encrypt(userFields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.sendRequest(this.pinHandler, "dopost/report", fields);
	}

	public Pin getPin() {
		return this.pin;
	}

	// Reflects the most recent delete reply; it stays false until a reply with msg 0 arrives.
	public boolean isPinDeleted() {
		return pinDeleted;
	}

	public void deletePin() {
		loadCurrentUser();
		// Nothing is sent unless a user is logged in. This body uses the key "pinid", unlike the
		// "pinId" used by the comment and like requests.
		if (currentUser != null) {
			String userFields = "{" + "\"user_id\":\"" + currentUser.getUser_id()
					+ "\"," + "\"pinid\":\"" + pin.getPin_id() + "\"" + "}";

			Log.d("pic", userFields);
			Map<String, String> fields = new HashMap<String, String>();
			try {
				fields.put("fields", helper.encrypt(userFields));
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.sendRequest(this.pinHandler, "dopost/pinDel", fields);

		}
	}

}
