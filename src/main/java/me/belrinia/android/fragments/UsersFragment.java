package me.belrinia.android.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import me.belrinia.android.domain.UserInfos;
import me.belrinia.android.ui.ActivityUsers;

import unnamed.UserFollowAdapter;
import unnamed.UsersHandler;
import unnamed.UserItemClickListener;
import unnamed.SystemBarConfig;
import unnamed.SystemBarTintManager;

/**
 * Lists users returned by "baby/getUserInfos". The fields to request are fixed when newInstance
 * creates the fragment.
 */
public class UsersFragment extends BaseFragment {
	
	private Context 				context;
	private View 					rootView;
	private String					requestFields;
	private ListView				listView;
	private UserInfos				userInfos;
	private UserFollowAdapter		adapter;
	
	public static Context contextOf(UsersFragment fragment) {
		return fragment.context;
	}
	
	/**
	 * Sets context and requested fields directly on the instance. Both must be in place before
	 * onActivityCreated sends the request; the fields also go into the arguments, and onAttach
	 * takes the context, so that a recreated fragment has both.
	 */
	public static UsersFragment newInstance(Context context, String fields) {
		UsersFragment fragment = new UsersFragment();
		fragment.context = context;
		fragment.requestFields = fields;
		Bundle args = new Bundle();
		args.putString("fields", fields);
		fragment.setArguments(args);
		return fragment;
	}
	
	public static void parseUserInfos(UsersFragment fragment, String data) {
		fragment.decodeUserInfos(data);
	}
	
	public static UserInfos getUserInfos(UsersFragment fragment) {
		return fragment.userInfos;
	}
	
	/**
	 * The response is URL-decoded as UTF-8, then passed through helper.decrypt, then parsed with
	 * Gson. If a step throws, the loading indicator is hidden and the list stays empty.
	 */
	private void decodeUserInfos(String data) {
		String userData = "";
		try {
			userData = URLDecoder.decode(data, "UTF-8");
			userData = helper.decrypt(userData);
		} catch (Exception e) {
			e.printStackTrace();
			((ActivityUsers) getActivity()).hideProgress();
			return;
		}
		Gson gson = new Gson();		
		userInfos = gson.fromJson(userData, UserInfos.class);
		populateList();
	}
	
	/**
	 * Passed to sendRequest as the target for the reply to requestUserInfos.
	 */
	Handler handler = new UsersHandler(this);
	
	private void requestUserInfos() {
		Map<String, String> urlParams = new HashMap<String, String>();
		try {
			urlParams.put("fields", helper.encrypt(requestFields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest(handler, "baby/getUserInfos", urlParams);
	}
	
	/**
	 * Requires the host activity to be ActivityUsers and onCreateView to have set listView. Hides
	 * the loading indicator that onActivityCreated showed.
	 */
	private void populateList() {
		((ActivityUsers) getActivity()).hideProgress();
		adapter = new UserFollowAdapter(context, userInfos, app, helper);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UserItemClickListener(this));
	}
	
	/**
	 * Shows the loading indicator before the request goes out, so the hide in populateList always
	 * follows it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		((ActivityUsers) getActivity()).showProgress();
		requestUserInfos();
		super.onActivityCreated(savedInstanceState);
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
		requestFields = getArguments().getString("fields");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_users, container, false);
		listView = (ListView) rootView.findViewById(R.id.list_users);
		// On KitKat and later, the list gets top and bottom padding from the system bar config, and left
		// and right padding is set to 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			SystemBarConfig config = tintManager.getConfig();
			listView.setPadding(0, config.getPixelInsetTop(true), 0,
					config.getPixelInsetBottom());
		}
		return rootView;
	}

}
