/*
 * Pull-to-refresh list of the logged-in user's messages. When the activity is created the spinner
 * is turned on and requestMessages sends an encrypted userId to baby/getMessage. The reply arrives
 * through dispatchResponse in parseMessages, which stops the spinner, decodes and decrypts the
 * text, parses a Messages object and rebuilds the adapter. Marking a message read spans two
 * callbacks: setPosition records a tapped row, and the next onResume marks that row read locally
 * and sends its feed id to dopost/setFeedView. Static accessors expose the fields and the request
 * method to code outside the class.
 */
package me.belrinia.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.R;
import me.belrinia.android.domain.Messages;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import unnamed.AppUtils;
import unnamed.MessageHandler;
import unnamed.MessageItemClickListener;
import unnamed.MessageListAdapter;
import unnamed.MessageRefreshTask;

@SuppressLint("HandlerLeak")
public class MessageFragment extends BaseFragment implements OnRefreshListener {
	private static final String TAG = MessageFragment.class.getSimpleName();
	private View rootView;
	private Context context;
	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	private MessageListAdapter adapter;
	private Messages messages;
	/**
	 * Index of the last tapped message, set through setPosition. It starts at -1 (none) and says
	 * which entry markCurrentAsRead acts on.
	 */
	private int position = -1;
	/**
	 * Given to sendRequest by both requestMessages and sendMarkRead, so replies to both requests
	 * go to this one handler.
	 */
	Handler handler = new MessageHandler(this);

	public static MessageFragment newInstance(Context context) {
		MessageFragment fragment = new MessageFragment();
		fragment.context = context;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_messages, container, false);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.layout_refresh);
		listView = (ListView) rootView.findViewById(R.id.list);
		
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable()
		.listener(this).setup(refreshLayout);
		return rootView;
	}

	public static PullToRefreshLayout refreshLayoutOf(MessageFragment f) {
		return f.refreshLayout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance's context is gone when the system recreates the fragment
		context = getActivity();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The spinner is turned on before the first request. parseMessages turns it off for every
		// reply, including one that fails to decode.
		refreshLayout.setRefreshing(true);
		requestMessages();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// A pull delegates its work to a MessageRefreshTask built with this fragment.
		new MessageRefreshTask(this).execute();
	}
	
	/**
	 * Only records the index. Marking that row read waits for the next onResume.
	 */
	public static void setPosition(MessageFragment f, int pos) {
		f.position = pos;
	}

	public static void dispatchResponse(MessageFragment f, String result) {
		f.parseMessages(result);
	}
	
	public static Context contextOf(MessageFragment f) {
		return f.context;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// Adds two entries, ids 0 and 1, in group 0. onContextItemSelected passes every selection
		// straight to the superclass.
		menu.add(0, 0, 0, "1");
		menu.add(0, 1, 0, "2");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * The spinner is stopped first so that it clears on every path, including the early returns
	 * below.
	 */
	private void parseMessages(String result) {
		refreshLayout.setRefreshing(false);
		String json = "";
		try {
			json = URLDecoder.decode(result, "UTF-8");
			json = helper.decrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
			// the list keeps what it showed
			return;
		}
		
		Log.d(TAG, json);
		if (AppUtils.isBlank(json)) {
			// an empty reply brings no list either
			return;
		}
		messages = new Gson().fromJson(json, Messages.class);
		// Each reply builds the adapter over the messages it brought, and the item click listener.
		setupAdapter();
	}

	public static Messages messagesOf(MessageFragment f) {
		return f.messages;
	}

	public static void loadMessages(MessageFragment f) {
		f.requestMessages();
	}
	
	private void requestMessages() {
		// The user id is placed inside quotes as a JSON string; for example, id 42 gives
		// {"userId":"42"}.
		String fields = "{\"userId\":\"" + app.getLoginUserId() + "\"}";
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("fields", helper.encrypt(fields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest(handler, "baby/getMessage", params);
	}
	
	private void sendMarkRead() {
		// Reads the feed id at position, so position must be a valid index into messages.
		// markCurrentAsRead checks this before it calls here.
		String fields = "{\"feedId\":\"" + messages.getInfo().get(position).getFeed_id() + "\"}";
		System.out.println("fields:" + fields);
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("fields", helper.encrypt(fields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest(handler, "dopost/setFeedView", params);
	}
	
	private void setupAdapter() {
		// A new adapter is built over each new Messages object, so markCurrentAsRead's
		// notifyDataSetChanged always acts on the adapter that shows the current list.
		adapter = new MessageListAdapter(context, messages, app);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MessageItemClickListener(this));
	}
	
	/**
	 * On the first onResume, messages is still null and nothing happens. Later, a resume marks the
	 * entry at position once, after a row was tapped.
	 */
	private void markCurrentAsRead() {
		// The bounds check covers a position left stale after a refresh shortened the list. For
		// example, position 5 with 3 messages does nothing and keeps the position. Resetting
		// position to -1 stops the same row from being marked again on later resumes.
		if (messages != null && position >= 0 && messages.getInfo().size() > position) {
			messages.getInfo().get(position).setIsview(1);
			adapter.notifyDataSetChanged();
			sendMarkRead();
			position = -1;
		}
	}
	
	@Override
	public void onResume() {
		markCurrentAsRead();
		super.onResume();
	}
}
