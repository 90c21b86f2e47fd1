/*
 * Shows the discovery tab: a pull-to-refresh list of tags from the service and a record button.
 * fetchDiscovery sends "baby/getDiscovery" through BaseFragment.sendRequest using a
 * DiscoveryHandler. The static handleData passes a reply to processData, which URL-decodes it,
 * decrypts it, parses the JSON into Tags and rebuilds the list adapter. The static accessors let
 * the handler, touch, click and task classes read and change private state such as refreshLayout,
 * lastTouchY, autoRefresh and tags. When the tab becomes visible and autoRefresh is true, a
 * DiscoveryRefreshTask is posted; pulling the list starts a DiscoveryLoadTask.
 */
package me.belrinia.android.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;

import me.belrinia.android.R;
import me.belrinia.android.domain.Tags;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import unnamed.DiscoveryHandler;
import unnamed.DiscoveryItemClickListener;
import unnamed.DiscoveryLoadTask;
import unnamed.DiscoveryRefreshTask;
import unnamed.DiscoveryTouchListener;
import unnamed.SystemBarConfig;
import unnamed.SystemBarTintManager;
import unnamed.TagListAdapter;

/**
 * 发现主界面
 */
@SuppressLint("HandlerLeak")
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener,OnRefreshListener{

	private static final String TAG = DiscoveryFragment.class.getSimpleName();
	private View rootView;
	private ListView listView;
	private LinearLayout bottomLayout;
	private ImageButton recordButton;

	private PullToRefreshLayout refreshLayout = null;
	private TagListAdapter adapter;

	/**
	 * Static accessor that gives outside helper classes access to this fragment's refresh layout.
	 */
	public static PullToRefreshLayout getRefreshLayout(
			DiscoveryFragment discoveryFragment) {
		return discoveryFragment.refreshLayout;
	}

	private int lastTouchY;

	public static void setLastTouchY(DiscoveryFragment discoveryFragment, int y) {
		discoveryFragment.lastTouchY = y;
	}

	public static void handleData(DiscoveryFragment discoveryFragment,
			String result) {
		discoveryFragment.processData(result);
	}

	public static void setAutoRefresh(DiscoveryFragment discoveryFragment,
			boolean b) {
		discoveryFragment.autoRefresh = b;
	}

	
	private void processData(String result) {
		// The refresh spinner stops before decoding, so it also stops when decoding fails and the
		// method returns early.
		refreshLayout.setRefreshing(false);
		String decryptStr = "";
		try {
			// The reply is URL-encoded ciphertext, so it is URL-decoded as UTF-8 first and
			// decrypted second. Any exception, including a NullPointerException when helper is
			// null, leaves the current list as it is.
			decryptStr = URLDecoder.decode(result,"UTF-8");
			decryptStr = helper.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		System.out.println("decryptStr:"+decryptStr);
		// Gson returns null for an empty string, so in that case tags becomes null before
		// setupList runs.
		tags = new Gson().fromJson(decryptStr, Tags.class);
		setupList();
	}

	private Tags tags;
	/**
	 * Starts as true, so the first time the tab becomes visible a refresh is scheduled; outside
	 * code turns it off with setAutoRefresh.
	 */
	private boolean autoRefresh = true;

	public static void refreshDiscovery(DiscoveryFragment discoveryFragment) {
		discoveryFragment.fetchDiscovery();
	}

	public static int getLastTouchY(DiscoveryFragment discoveryFragment) {
		return discoveryFragment.lastTouchY;
	}

	public static LinearLayout getBottomLayout(
			DiscoveryFragment discoveryFragment) {
		return discoveryFragment.bottomLayout;
	}

	public static Tags getTags(DiscoveryFragment discoveryFragment) {
		return discoveryFragment.tags;
	}

	Handler handler = new DiscoveryHandler(this);

	public static DiscoveryFragment newInstance() {
		return new DiscoveryFragment();
	}

	public DiscoveryFragment() {
	}

	/**
	 * Sends an empty map, to which sendRequest adds the version entry. The path has no "dopost",
	 * so no login check applies.
	 */
	private void fetchDiscovery() {
		HashMap<String, String> params = new HashMap<String, String>();
		sendRequest(handler, "baby/getDiscovery", params);
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

// create tag list
	private void setupList() {
		// Each reply creates a new adapter and new touch and click listeners, replacing the
		// earlier ones; app.getBitmap() is passed to the adapter.
		adapter = new TagListAdapter(getActivity(), app.getBitmap(), tags);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(new DiscoveryTouchListener(this));
		listView.setOnItemClickListener(new DiscoveryItemClickListener(this));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discovery_record_btn:
			openRecorder();
			break;
		}

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Adds two context menu entries with ids 0 and 1, titled "1" and "2";
		// onContextItemSelected only passes the selection on to the superclass.
		menu.add(0, 0, 0, "1");
		menu.add(0, 1, 0, "2");
	}

	/**
	 * 初始化发现界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.discovery, container, false);
		// bottomLayout is the view with id header.
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.header);
		recordButton = (ImageButton) rootView
				.findViewById(R.id.discovery_record_btn);
		recordButton.setOnClickListener(this);
		refreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.ptr_layout);
		listView = (ListView) rootView.findViewById(R.id.discovery_list);
		// allChildrenArePullable lets a pull on any child of refreshLayout start a refresh, and
		// because this fragment is the listener, onRefreshStarted runs.
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(refreshLayout);
		// On KitKat and later, the list gets top and bottom padding and bottomLayout gets bottom
		// padding, all taken from the system bar insets. From Honeycomb up to KitKat, only the
		// list's top padding is set, and earlier versions get no padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(
					getActivity());
			SystemBarConfig config = tintManager.getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0,
					config.getPixelInsetBottom());
			bottomLayout.setPadding(0, 0, 0, config.getPixelInsetBottom());
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SystemBarTintManager tintManager = new SystemBarTintManager(
					getActivity());
			SystemBarConfig config = tintManager.getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0, 0);
		}
		return rootView;
	}


	@Override
	public void onRefreshStarted(View view) {
		new DiscoveryLoadTask(this).execute();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.d(TAG, "isVisibleToUser:" + isVisibleToUser);
		// The refresh runs 100 ms later on a new Handler, which attaches to the looper of the
		// thread calling setUserVisibleHint.
		if (isVisibleToUser && autoRefresh) {
			new Handler().postDelayed(new DiscoveryRefreshTask(this), 100);
		}
		super.setUserVisibleHint(isVisibleToUser);

	}
}
