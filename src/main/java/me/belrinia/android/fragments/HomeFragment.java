/*
 * Shows the "home" pins for the logged-in user in a list with pull-to-refresh, and first shows a
 * cached reply so the list can fill before the network answers. A refresh starts from a pull
 * (HomeLoadTask), from becoming visible while needsRefresh is set, or from refreshData. fetchPins
 * sends the encrypted request with handler, and forwardPinsResponse stops the spinner, saves the
 * reply and shows it. showPins decodes the reply into pins, and setupList rebuilds the adapter and
 * listeners from it. The public static accessors let outside classes read and change this
 * fragment's private state.
 */
package me.belrinia.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.R;
import me.belrinia.android.domain.Pins;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import unnamed.HomeHandler;
import unnamed.HomeItemClickListener;
import unnamed.HomeLoadTask;
import unnamed.HomeRefreshTask;
import unnamed.HomeScrollListener;
import unnamed.HomeTouchListener;
import unnamed.PinAdapter;
import unnamed.SystemBarConfig;
import unnamed.SystemBarTintManager;

/**
 * 朋友主界面
 */
@SuppressLint("HandlerLeak")
public class HomeFragment extends BaseFragment implements View.OnClickListener,OnRefreshListener{

	private static final String TAG = HomeFragment.class.getSimpleName();
	// screen position of the list, the reference for HomeScrollListener
	private static int[] locationOnScreen = new int[2];
	private View rootView;
	private ListView listView;
	private LinearLayout bottomLayout;
	private ImageButton recordButton;

	private PullToRefreshLayout refreshLayout = null;
	private PinAdapter adapter;
	/**
	 * Null until a reply or the cache has been parsed; onActivityResult does nothing while it is
	 * null.
	 */
	private Pins pins;
	/**
	 * Starts true, so the first time the fragment becomes visible it refreshes; refreshData sets
	 * it again, and only setNeedsRefresh clears it.
	 */
	private boolean needsRefresh = true;
	// last touch Y of the list (HomeTouchListener)
	private int lastTouchY;
	// the row that "plays" (HomeScrollListener)
	private int playingPosition;

	Handler handler = new HomeHandler(this);

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	public static PullToRefreshLayout getRefreshLayout(HomeFragment homeFragment) {
		return homeFragment.refreshLayout;
	}

	public static void refreshPins(HomeFragment homeFragment) {
		homeFragment.fetchPins();
	}

	public static void setNeedsRefresh(HomeFragment homeFragment, boolean b) {
		homeFragment.needsRefresh = b;
	}

	/**
	 * Takes the raw reply, still URL-encoded and encrypted, which is the same form onCreateView
	 * reads from the pins_home cache and passes to showPins.
	 */
	public static void forwardPinsResponse(HomeFragment homeFragment, String result) {
		// a reply that comes after the screen has gone has nowhere to show
		if (homeFragment.getActivity() == null) {
			return;
		}
		// The spinner stops first, so it also stops when the reply cannot be decoded and showPins
		// returns early.
		homeFragment.refreshLayout.setRefreshing(false);
		((BaseActivity) homeFragment.getActivity()).savePinsHome(result);
		homeFragment.showPins(result);
	}

	public static Pins getPins(HomeFragment homeFragment) {
		return homeFragment.pins;
	}

	public static ListView getListView(HomeFragment homeFragment) {
		return homeFragment.listView;
	}

	public static int getPlayingPosition(HomeFragment homeFragment) {
		return homeFragment.playingPosition;
	}

	public static void setPlayingPosition(HomeFragment homeFragment, int position) {
		homeFragment.playingPosition = position;
	}

	public static int[] getLocationOnScreen() {
		return locationOnScreen;
	}

	public static int getLastTouchY(HomeFragment homeFragment) {
		return homeFragment.lastTouchY;
	}

	public static void setLastTouchY(HomeFragment homeFragment, int y) {
		homeFragment.lastTouchY = y;
	}

	public static View getBottomLayout(HomeFragment homeFragment) {
		return homeFragment.bottomLayout;
	}

	public static String getLogTag() {
		return TAG;
	}

	private void fetchPins() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Same request as HotFragment except for type: "home" here, "hot" there. The user id goes
		// between the quotes as it is, without JSON escaping.
		String fields = "{\"userId\":\"" + app.getLoginUserId() + "\",\"type\":\"home\"}";
		try {
			params.put("fields", helper.encrypt(fields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest(handler, "baby/getAllPins", params);
	}

	private void showPins(String result) {
		String decryptStr = "";
		try {
			// URL-decoding has to come before decrypting; if either step throws, the method
			// returns and pins and the list keep their previous contents.
			decryptStr = URLDecoder.decode(result,"UTF-8");
			decryptStr = helper.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		pins = new Gson().fromJson(decryptStr, Pins.class);
		setupList();
	}

	// A new adapter each time: PinAdapter keeps the Pins it was given and caches rows by position.
	private void setupList() {
		adapter = new PinAdapter(getActivity(), pins, app, helper);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HomeItemClickListener(this));
		listView.setOnTouchListener(new HomeTouchListener(this));
		listView.setOnScrollListener(new HomeScrollListener(this));
		// Each rebuild writes the list's current screen x and y into the static array, which all
		// HomeFragment instances share, so it holds whichever list was set up last.
		listView.getLocationOnScreen(locationOnScreen);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discovery_record_btn:
			openRecorder();
			break;
		}
	}

	/**
	 * The pin screen returns the pin as it left it, or isDel when it was deleted.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled, and only once pins exist.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && pins != null) {
			int position = applyPinResult(pins.getInfo(), data.getExtras());
			setupList();
			// The row applyPinResult returns is capped at the last index: if it returns 4 after
			// the list shrank to 4 pins, min(4, 3) selects row 3.
			listView.setSelection(Math.min(position, pins.getInfo().size() - 1));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home, container, false);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.header);
		recordButton = (ImageButton) rootView.findViewById(R.id.discovery_record_btn);
		recordButton.setOnClickListener(this);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);
		listView = (ListView) rootView.findViewById(R.id.list);
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(refreshLayout);
		// From KitKat on, the list and the bottom bar are padded by the insets the system bar
		// config reports, so their content starts and ends clear of the bars.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarConfig config = new SystemBarTintManager(getActivity()).getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());
			bottomLayout.setPadding(0, 0, 0, config.getPixelInsetBottom());
		}
		// 先显示缓存的朋友动态
		String cached = getActivity().getSharedPreferences("pins_info", 0).getString("pins_home", "");
		if (cached.length() > 0) {
			showPins(cached);
		}
		return rootView;
	}

	@Override
	public void onRefreshStarted(View view) {
		// A pull runs HomeLoadTask; the spinner is turned off in forwardPinsResponse.
		new HomeLoadTask(this).execute();
	}

	// The friends' pins depend on who is logged in.
	@Override
	public void refreshData() {
		super.refreshData();
		// Set even when not visible, so the next setUserVisibleHint(true) refreshes instead.
		needsRefresh = true;
		// refreshLayout is null until onCreateView, so no task runs before the view exists; here
		// the task runs at once on the calling thread.
		if (getUserVisibleHint() && refreshLayout != null) {
			new HomeRefreshTask(this).run();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.d(TAG, "isVisibleToUser:" + isVisibleToUser);
		// Unlike refreshData, the task is posted to run 100 ms later through a new Handler on the
		// calling thread's looper.
		if (isVisibleToUser && needsRefresh) {
			new Handler().postDelayed(new HomeRefreshTask(this), 100);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
