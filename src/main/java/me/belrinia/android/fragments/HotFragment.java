/*
 * Shows the "hot" pins in a grid with pull-to-refresh, in the same way as HomeFragment but with no
 * cache. A pull runs HotRefreshTask, and becoming visible while needsRefresh is set posts a
 * RefreshRunnable. fetchPins sends the encrypted request with handler. forwardPinsResponse passes
 * the reply to processData, which stops the spinner, URL-decodes and decrypts the reply, parses it
 * into pins and rebuilds the grid through setupGrid. The static accessors let outside classes read
 * and change the private state.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;

import me.belrinia.android.R;
import me.belrinia.android.domain.Pins;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import unnamed.HotHandler;
import unnamed.HotRefreshTask;
import unnamed.PinListAdapter;
import unnamed.PinOpenListener;
import unnamed.RefreshRunnable;
import unnamed.ScrollTouchListener;
import unnamed.SystemBarConfig;
import unnamed.SystemBarTintManager;

/**
 * 热门主界面
 */
@SuppressLint("HandlerLeak")
public class HotFragment extends BaseFragment implements View.OnClickListener,OnRefreshListener{

	private static final String TAG = HotFragment.class.getSimpleName();
	private View rootView;
	private GridView gridView;
	private LinearLayout bottomLayout;
	private ImageButton recordButton;

	private PullToRefreshLayout refreshLayout = null;
	private PinListAdapter adapter;
	private Pins pins;
	/**
	 * Starts true, and only setNeedsRefresh clears it; until then, every time the fragment becomes
	 * visible a refresh is posted.
	 */
	private boolean needsRefresh = true;
	// last touch Y of the grid (ScrollTouchListener)
	private int lastTouchY;

	Handler handler = new HotHandler(this);

	public static HotFragment newInstance() {
		return new HotFragment();
	}

	public static PullToRefreshLayout getRefreshLayout(HotFragment hotFragment) {
		return hotFragment.refreshLayout;
	}

	public static void refreshPins(HotFragment hotFragment) {
		hotFragment.fetchPins();
	}

	public static void setNeedsRefresh(HotFragment hotFragment, boolean b) {
		hotFragment.needsRefresh = b;
	}

	public static void forwardPinsResponse(HotFragment hotFragment, String result) {
		hotFragment.processData(result);
	}

	public static int getLastTouchY(HotFragment hotFragment) {
		return hotFragment.lastTouchY;
	}

	public static void setLastTouchY(HotFragment hotFragment, int y) {
		hotFragment.lastTouchY = y;
	}

	public static View getBottomLayout(HotFragment hotFragment) {
		return hotFragment.bottomLayout;
	}

	public static String getLogTag() {
		return TAG;
	}

	public static Pins getPins(HotFragment hotFragment) {
		return hotFragment.pins;
	}

	private void fetchPins() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The same endpoint as HomeFragment with type "hot"; the user id is put between the quotes
		// as it is.
		String fields = "{\"userId\":\"" + app.getLoginUserId() + "\",\"type\":\"hot\"}";
		try {
			params.put("fields", helper.encrypt(fields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest(handler, "baby/getAllPins", params);
	}

	private void processData(String result) {
		// The spinner is stopped before decoding, so a reply that fails to decode still ends the
		// refresh.
		refreshLayout.setRefreshing(false);
		String decryptStr = "";
		try {
			// Decode, then decrypt; on any failure pins and the grid keep their previous contents.
			decryptStr = URLDecoder.decode(result,"UTF-8");
			decryptStr = helper.decrypt(decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		pins = new Gson().fromJson(decryptStr, Pins.class);
		setupGrid();
	}

	private void setupGrid() {
		// A new adapter on each parse, given the parsed pins and app.getBitmap().
		adapter = new PinListAdapter(getActivity(), pins, app.getBitmap());
		gridView.setAdapter(adapter);
		gridView.setOnTouchListener(new ScrollTouchListener(this));
		final PinOpenListener opener = new PinOpenListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener gets the grid's first visible position along with the clicked
				// position, both read at the moment of the click.
				opener.onItemClick(gridView.getFirstVisiblePosition(), position);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled only for request code 1 with RESULT_OK, and only once pins exist.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && pins != null) {
			int position = applyPinResult(pins.getInfo(), data.getExtras());
			setupGrid();
			// The returned row is capped at the last index, e.g. 6 with 6 pins left gives min(6,
			// 5) = 5.
			gridView.setSelection(Math.min(position, pins.getInfo().size() - 1));
		}
		super.onActivityResult(requestCode, resultCode, data);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hot, container, false);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.header);
		recordButton = (ImageButton) rootView.findViewById(R.id.discovery_record_btn);
		recordButton.setOnClickListener(this);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);
		gridView = (GridView) rootView.findViewById(R.id.list);
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(refreshLayout);
		// From KitKat on, the grid and the bottom bar are padded by the system bar insets the
		// config reports.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarConfig config = new SystemBarTintManager(getActivity()).getConfig();
			gridView.setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());
			bottomLayout.setPadding(0, 0, 0, config.getPixelInsetBottom());
		}
		return rootView;
	}

	@Override
	public void onRefreshStarted(View view) {
		// An empty Void array, the same as calling execute with no arguments.
		new HotRefreshTask(this).execute(new Void[0]);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.d(TAG, "isVisibleToUser:" + isVisibleToUser);
		if (isVisibleToUser && needsRefresh) {
			// The refresh runs 100 ms later through a new Handler on the calling thread's looper,
			// not at once.
			new Handler().postDelayed(new RefreshRunnable(this), 100);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
