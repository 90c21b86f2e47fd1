/*
 * Loads a user's board list from the server and, on the logged-in user's own screen, creates new
 * boards through a dialog. onActivityCreated shows the activity's progress and calls loadBoards,
 * which posts the uid to baby/getUserBoards. A reply given to handleBoardsResponse is decrypted by
 * parseBoards, and showBoards hides the progress and rebinds the list. setBoardName followed by
 * submitNewBoard runs postBoardAdd, and a reply given to handleAddBoardResponse replaces boards
 * and raises the saved board count. Both requests use the same handler.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.R;
import me.belrinia.android.domain.Boards;
import me.belrinia.android.ui.ActivityUserBoard;

import unnamed.BoardListAdapter;
import unnamed.UserBoardHandler;
import unnamed.UserBoardItemClickListener;
import unnamed.UserBoardConfirmListener;
import unnamed.UserBoardCancelListener;
import unnamed.DialogBuilder;

/**
 * Lists the user's boards and lets them create a new one. The create button is shown only when no
 * uid was given.
 */
public class UserBoardFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView;

	private ListView listView;

	private Context context;

	/**
	 * A value of 0 or less means the logged-in user: loadBoards then sends the login user id, and
	 * the create button is shown.
	 */
	private long uid;

	/**
	 * Set through setBoardName and read by postBoardAdd.
	 */
	private String boardName;

	/**
	 * Stored and restored here, but only read from outside through getType.
	 */
	private int type;

	/**
	 * Replaced by each list reply and by each successful create reply.
	 */
	private Boards boards;

	private BoardListAdapter adapter;

	// 新建画板按钮
	private LinearLayout createBoardButton;

	public static UserBoardFragment newInstance(Context context, int type,
			long uid) {
		UserBoardFragment fragment = new UserBoardFragment();
		fragment.context = context;
		fragment.type = type;
		fragment.uid = uid;
		// kept in the arguments too, so that a recreated fragment gets them back in onCreate
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putLong("uid", uid);
		fragment.setArguments(args);
		return fragment;
	}

	public static void handleBoardsResponse(UserBoardFragment instance,
			String response) {
		instance.parseBoards(response);
	}

	/**
	 * Passed to sendRequest for both the getUserBoards and the boardAdd request.
	 */
	Handler handler = new UserBoardHandler(this);

	public static Context getFragmentContext(UserBoardFragment instance) {
		return instance.context;
	}

	public static int getType(UserBoardFragment instance) {
		return instance.type;
	}

	private void parseBoards(String response) {
		String decryptStr = "";

		try {
			decryptStr = URLDecoder.decode(response, "UTF-8");
			decryptStr = helper.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			((ActivityUserBoard) getActivity()).hideProgress();
			return;
		}

		Gson gson = new Gson();
		boards = gson.fromJson(decryptStr, Boards.class);

		showBoards();
	}

	public static void handleAddBoardResponse(UserBoardFragment instance,
			String response) {
		instance.handleCreateBoardResponse(response);
	}

	public static Boards getBoards(UserBoardFragment instance) {
		return instance.boards;
	}

	/**
	 * The create reply replaces the whole boards list. A reply that fails to decode or a null info
	 * list shows an error toast and leaves the list and the saved board count unchanged.
	 */
	private void handleCreateBoardResponse(String response) {
		String decryptStr = "";

		try {
			decryptStr = URLDecoder.decode(response, "UTF-8");
			decryptStr = helper.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			((ActivityUserBoard) getActivity()).hideProgress();
			Toast.makeText(context, context.getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Gson gson = new Gson();
		Boards reply = gson.fromJson(decryptStr, Boards.class);
		if (reply.getInfo() == null) {
			((ActivityUserBoard) getActivity()).hideProgress();
			Toast.makeText(context, context.getString(R.string.error),
					Toast.LENGTH_SHORT).show();
		} else {
			boards = reply;
			// The count is read, raised by one and saved with the rest of the login info, so a
			// board count of 4 becomes 5 both in memory and in storage.
			long boardCount = app.getUserInfo().getInfo().getBoard_count();

			app.getUserInfo().getInfo().setBoard_count(boardCount + 1);

			app.saveLoginInfo("login_self", "","", 0, app.getUserInfo());

			showBoards();
		}
	}

	public static void setBoardName(UserBoardFragment instance, String boardName) {
		instance.boardName = boardName;
	}

	public static String getBoardName(UserBoardFragment instance) {
		return instance.boardName;
	}

	public static void submitNewBoard(UserBoardFragment instance) {
		instance.postBoardAdd();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		((ActivityUserBoard) getActivity()).showProgress();

		// Starting the load here, rather than in onCreate, means getActivity is set for the
		// ActivityUserBoard casts that follow.
		loadBoards();

		super.onActivityCreated(savedInstanceState);
	}

	private void loadBoards() {
		String fields;
		// A given uid lists that user's boards; otherwise the logged-in user's.
		fields = "{\"uid\":\"" + (uid > 0 ? uid : app.getLoginUserId()) + "\"}";

		String encryptedFields = "";

		Map<String, String> requestParams = new HashMap<String, String>();

		try {
			encryptedFields = helper.encrypt(fields);
			// If encryption throws, the request is sent with no fields entry.
			requestParams.put("fields", encryptedFields);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sendRequest(handler, "baby/getUserBoards", requestParams);
	}

	private void showBoards() {
		((ActivityUserBoard) getActivity()).hideProgress();

		// A new adapter is built for every reply, bound to the current boards.
		adapter = new BoardListAdapter(context, boards, app);
		listView.setAdapter(adapter);

		// The click listener is built with this fragment.
		listView.setOnItemClickListener(new UserBoardItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the create-board button is handled; other view ids fall through.
		case R.id.add_new_board_button:
			showCreateBoardDialog();
			break;
		}
	}

	private void showCreateBoardDialog() {
		View dialogView = View.inflate(context, R.layout.dialog_create_board,
				null);
		// This EditText is given to the confirm listener together with this fragment.
		EditText boardName = (EditText) dialogView
				.findViewById(R.id.board_name);

		DialogBuilder builder = new DialogBuilder(context);
		// Touching outside the dialog closes it.
		builder.setCanceledOnTouchOutside(true);
		builder.setTitleId(R.string.pls_input_boardname);
		builder.setCustomView(dialogView);
		builder.setPositiveButton(R.string.dialog_ok, new UserBoardConfirmListener(this,
				boardName));
		builder.setNegativeButton(R.string.dialog_cancel, new UserBoardCancelListener(this));
		builder.show();
		// 允许弹出软键盘
		builder.getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * 新建画板，须先设置boardName
	 */
	private void postBoardAdd() {
		((ActivityUserBoard) getActivity()).showProgress();

		// user_id is always the login user, whatever uid the screen was opened with. board_name
		// goes through JSONObject.quote, which adds the quotes and escapes the text, so a"b is
		// sent as "a\"b".
		String boardAddFields = "{\"user_id\":\"" + app.getLoginUserId() + "\",";
		boardAddFields += "\"board_name\":" + JSONObject.quote(boardName) + "}";

		String boardAddFieldsEncoded = "";
		Map<String, String> requestParams = new HashMap<String, String>();
		try {
			boardAddFieldsEncoded = helper.encrypt(boardAddFields);
			requestParams.put("fields", boardAddFieldsEncoded);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sent on the same handler as the board list request.
		sendRequest(handler, "dopost/boardAdd", requestParams);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set again on every attach, so context points at the current activity after a recreation.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the values newInstance stored, overwriting the ones it set directly.
		type = getArguments().getInt("type");
		uid = getArguments().getLong("uid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user_board, container,
				false);

		listView = (ListView) rootView.findViewById(R.id.list);

		createBoardButton = (LinearLayout) rootView
				.findViewById(R.id.add_new_board_button);

		if (uid > 0) {
			// 如果有uid,着需要设置新画板添加布局为空
			createBoardButton.setVisibility(View.GONE);
		} else {
			createBoardButton.setVisibility(View.VISIBLE);
			// Only the own-board screen listens for clicks on the create button.
			createBoardButton.setOnClickListener(this);
		}

		return rootView;
	}
}
