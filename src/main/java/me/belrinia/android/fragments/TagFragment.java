/*
 * Shows the pins of one tag, or of one board, in a pull-to-refresh list. newInstance puts type,
 * tag and tagId into the arguments, and onCreate reads them back. onCreateView inflates the list,
 * pads it for the system bars, wires pull-to-refresh to this fragment and sends the first request
 * through requestTagPins with handler. A reply given to handleResponse is decrypted and parsed by
 * parsePins, and setupAdapter rebinds the list. A pull starts a TagRefreshTask, and a RESULT_OK
 * result carrying requestCode is folded into pins by updatePin.
 */
package me.belrinia.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import me.belrinia.android.domain.Pins;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import unnamed.PinAdapter;
import unnamed.TagHandler;
import unnamed.TagItemClickListener;
import unnamed.TagRefreshTask;
import unnamed.SystemBarTintManager;
import unnamed.SystemBarConfig;

@SuppressLint("HandlerLeak")
public class TagFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * Set up in onCreateView and handed to ActionBarPullToRefresh, which reports each pull to
	 * onRefreshStarted.
	 */
	private PullToRefreshLayout pullToRefreshLayout;

	private View rootView;
	private ListView listView;
	/**
	 * Null until the first reply is parsed, then replaced as a whole by each later reply.
	 */
	private Pins pins;

	/**
	 * Set by newInstance and again by onAttach, so a recreated fragment also has a context before
	 * onCreateView uses it.
	 */
	private Context context;

	private String tag;
	private long tagId;

	// 0 for tag pins, otherwise board pins (tagId is then the board id)
	private int type;

	private PinAdapter adapter;
	
	/**
	 * Static and never changed, so every TagFragment shares the value 1. onActivityResult reacts
	 * only to results carrying this code, and getRequestCode hands the same value to callers.
	 */
	private static int requestCode = 1;

	/**
	 * requestTagPins passes this handler to sendRequest for both the tag and the board endpoint;
	 * it is built with this fragment.
	 */
	Handler handler = new TagHandler(this);

	public static Context getFragmentContext(TagFragment instance) {
		return instance.context;
	}

	public static TagFragment newInstance(Context context, int type,
			String tag, long tagId) {
		TagFragment fragment = new TagFragment();
		fragment.context = context;
		fragment.type = type;
		fragment.tag = tag;
		fragment.tagId = tagId;
		// kept in the arguments too, so that a recreated fragment gets them back in onCreate
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("tag", tag);
		args.putLong("tagId", tagId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Replaces the pin at the returned position with the updated pin
	 * from the result bundle, or removes it when it was deleted.
	 */
	private void updatePin(Bundle bundle) {
		int position = applyPinResult(pins.getInfo(), bundle);
		setupAdapter();
		// Capping at the last index keeps the selection inside the list after the last pin is
		// removed. With 5 pins, deleting the one at position 4 leaves 4 pins, and min(4, 3)
		// selects row 3.
		listView.setSelection(Math.min(position, pins.getInfo().size() - 1));
	}
	
	/**
	 * Static entry points like this one take the fragment as a parameter and forward to private
	 * members, so code outside the class can reach them.
	 */
	public static void handleResponse(TagFragment instance, String response) {
		instance.parsePins(response);
	}

	public static Pins getPins(TagFragment instance) {
		return instance.pins;
	}

	/**
	 * If URL-decoding or decryption throws, the reply is dropped and the list keeps what it
	 * showed.
	 */
	private void parsePins(String response) {
		String decryptStr = "";

		try {
			// The reply is URL-decoded first, and the decoded text is then decrypted.
			decryptStr = URLDecoder.decode(response, "UTF-8");
			decryptStr = helper.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		Gson gson = new Gson();
		pins = gson.fromJson(decryptStr, Pins.class);

		// Each response gets a new adapter, since PinAdapter keeps the Pins it was given.
		setupAdapter();
	}

	public static void requestPinsFor(TagFragment instance) {
		instance.requestTagPins();
	}
	
	public static PullToRefreshLayout getPullToRefreshLayout(TagFragment instance) {
		return instance.pullToRefreshLayout;
	}
	
	public static int getRequestCode() {
		return requestCode;
	}

	private void requestTagPins() {
		String fields;
		// Type 0 sends the tag id, the tag text and the login user id. Any other type sends tagId
		// as boardId with the user id. Each value is spliced in as a JSON string, so tag abc with
		// id 7 and user 3 gives {"tag_id":"7","tag":"abc","userId":"3"}.
		if (type == 0) {
			fields = "{\"tag_id\":\"" + tagId + "\",\"tag\":\"" + tag
					+ "\",\"userId\":\"" + app.getLoginUserId() + "\"}";
		} else {
			fields = "{\"boardId\":\"" + tagId + "\",\"userId\":\"" + app.getLoginUserId()
					+ "\"}";
		}

		String encryptedFields = "";
		Map<String, String> requestParams = new HashMap<String, String>();

		// If encryption throws, the stack trace is printed and the request is still sent, with no
		// fields entry in the map.
		try {
			encryptedFields = helper.encrypt(fields);
			requestParams.put("fields", encryptedFields);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The endpoint follows the same split on type as the fields above.
		if (type == 0) {
			sendRequest(handler, "baby/getTagPins", requestParams);
		} else {
			sendRequest(handler, "baby/getBoardPins", requestParams);
		}
	}

	private void setupAdapter() {
		adapter = new PinAdapter(context, pins, app, helper);
		listView.setAdapter(adapter);

		// The click listener is set again on every rebind and is built with this fragment.
		listView.setOnItemClickListener(new TagItemClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results carrying this fragment's requestCode change the list. Every
		// result is still passed to the superclass afterwards.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			if (requestCode == TagFragment.requestCode) {
				updatePin(bundle);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These values overwrite whatever newInstance wrote directly, so both the fresh path and
		// the recreated path end up using the argument values.
		type = getArguments().getInt("type");
		tag = getArguments().getString("tag");
		tagId = getArguments().getLong("tagId");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Adds two items with ids 0 and 1, titled "1" and "2". onContextItemSelected passes every
		// selection straight to the superclass.
		menu.add(0, 0, 0, "1");
		menu.add(0, 1, 0, "2");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tag, container, false);

		pullToRefreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.ptr_layout);

		listView = (ListView) rootView.findViewById(R.id.list);

		// Set System Bars adjusted padding listview.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			SystemBarConfig config = tintManager.getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			SystemBarConfig config = tintManager.getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0, 0);
		}

		// Now setup the PullToRefreshLayout
		ActionBarPullToRefresh.from(getActivity())

				// Mark All Children as pullable
				.allChildrenArePullable()

				// Set the OnRefreshListener
				.listener(this)

				// Finally commit the setup to our
				// PullToRefreshLayout
				.setup(pullToRefreshLayout);

		// The request is sent on every view creation, so a view that is rebuilt loads the pins
		// again.
		requestTagPins();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefreshStarted(View view) {
		// 刷新任务
		new TagRefreshTask(this).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
