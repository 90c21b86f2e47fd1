/*
 * Shows the pending uploads and keeps the list current while UploadService works. onCreate starts
 * the service and binds it through serviceConnection. onCreateView opens an UploadInfoDao,
 * registers a receiver for the upload broadcasts and loads the list, and onDestroyView and
 * onDestroy undo the receiver and the binding. loadUploads reads the pending uploads as JSON from
 * the store, parses them with Gson, and shows either the list with a new UploadAdapter or the
 * empty view. Static accessors expose the progress value, the parsed list, the adapter and a
 * refresh to outside code.
 */
package me.belrinia.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import me.belrinia.android.R;
import me.belrinia.android.data.UploadService;
import me.belrinia.android.domain.UploadInfoList;

import unnamed.UploadAdapter;
import unnamed.UploadInfoDao;
import unnamed.UploadServiceConnection;
import unnamed.UploadProgressReceiver;
import unnamed.UploadItemClickListener;
import unnamed.SystemBarTintManager;
import unnamed.SystemBarConfig;

public class UploadQueueFragment extends BaseFragment {

	/**
	 * Not assigned anywhere in this class, so it holds whatever outside code stores in it and is
	 * null until then.
	 */
	public UploadService uploadService;
	
	private View rootView;
	private ListView listView;
	
	private Context context;

	/**
	 * Only read and written through getUploadProgress and setUploadProgress. It starts at 0.
	 */
	private int uploadProgress = 0;

	private UploadAdapter adapter;

	/**
	 * The raw JSON last read from the store, kept alongside the parsed uploadInfoList.
	 */
	private String uploadJson;

	private UploadInfoList uploadInfoList;
	private RelativeLayout emptyView;

	/**
	 * The same instance binds in onCreate and unbinds in onDestroy, as unbindService requires the
	 * connection that was bound.
	 */
	protected ServiceConnection serviceConnection = new UploadServiceConnection(this);
	
	/**
	 * Created in onCreateView before the first loadUploads, which reads from it.
	 */
	private UploadInfoDao uploadStore;

	public static UploadQueueFragment newInstance(Context context) {
		UploadQueueFragment fragment = new UploadQueueFragment();
		fragment.context = context;
		return fragment;
	}

	public static int getUploadProgress(UploadQueueFragment instance) {
		return instance.uploadProgress;
	}

	public static void setUploadProgress(UploadQueueFragment instance, int uploadProgress) {
		instance.uploadProgress = uploadProgress;
	}

	public static void refreshList(UploadQueueFragment instance) {
		instance.loadUploads();
	}

	private void loadUploads() {
		uploadJson = uploadStore.getPendingUploadsJson();

		Gson gson = new Gson();
		// The size of the info list picks the view. For example, 0 pending uploads hides the list
		// and shows the no_upload_item layout.
		uploadInfoList = gson.fromJson(uploadJson, UploadInfoList.class);
		
		if (uploadInfoList.getInfo().size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// setupList builds a fresh adapter on every load, so the list shows the newly parsed
			// uploadInfoList.
			setupList();
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public static UploadInfoList getUploadInfoList(UploadQueueFragment instance) {
		return instance.uploadInfoList;
	}

	private void setupList() {
		adapter = new UploadAdapter(context, uploadInfoList, app);
		// This lookup finds the same R.id.list view in rootView that the listView field holds.
		ListView listView = (ListView) rootView.findViewById(R.id.list);
		listView.setAdapter(adapter);

		// The click listener is built with this fragment.
		listView.setOnItemClickListener(new UploadItemClickListener(this));
	}
	
	public static UploadAdapter getAdapter(UploadQueueFragment instance) {
		return instance.adapter;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The service is started as well as bound, so it keeps running after the unbind. context is
		// the activity, also for a fragment that the system recreated.
		context = getActivity();
		Intent intent = new Intent(context, UploadService.class);
		context.startService(intent);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Adds two context items with ids 0 and 1, titled "1" and "2". Selections go straight to
		// the superclass.
		menu.add(0, 0, 0, "1");
		menu.add(0, 1, 0, "2");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		uploadStore = new UploadInfoDao(context);
		
		// Listens for the uploading, the upload-done and the pin-posted actions. The matching unregister is
		// in onDestroyView.
		IntentFilter filter = new IntentFilter();
		// The receiver fires only for broadcasts whose action text matches one of these strings
		// exactly.
		filter.addAction("me.belrinia.uploading");
		filter.addAction("me.belrinia.uploadDown");
		filter.addAction("me.belrinia.uploadPinDown");
	    context.registerReceiver(receiver, filter);
		
		rootView = inflater.inflate(R.layout.fragment_upload_queue, container, false);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.no_upload_item);
		listView = (ListView) rootView.findViewById(R.id.list);

		// Set System Bars adjusted padding listview.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			SystemBarConfig config = tintManager.getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());
		}
		
		// Runs on every view creation, so coming back to this fragment reads the store again.
		loadUploads();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		context.unbindService(serviceConnection);
		super.onDestroy();
	}

	/** 监听上传广播 */
	private BroadcastReceiver receiver = new UploadProgressReceiver(this);
}
