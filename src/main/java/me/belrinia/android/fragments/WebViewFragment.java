/*
 * Shows a web address or a string of HTML in a ProgressWebView, with a back/forward/refresh bar
 * only when a real address is loaded. The URL and load mode travel in the arguments: onCreate
 * reads them back, and onCreateView inflates the layout and wires the three buttons to this
 * fragment's onClick. Loading happens in onResume through parseUri and loadContent, which need the
 * views from onCreateView. The button row is refreshed when loading starts and again through
 * refreshControls, so back and forward follow the web view's history.
 */
package me.belrinia.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import me.belrinia.android.R;
import me.belrinia.android.widget.ProgressWebView;

import unnamed.DownloadStartListener;
import unnamed.PageWebViewClient;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
	
	private static final String TAG = WebViewFragment.class.getSimpleName();
	
	private Context					context;
	private View					rootView;
	private ProgressWebView			webView;
	private RelativeLayout			controlBar;
	private ImageButton				backButton;
	private ImageButton				forwardButton;
	private ImageButton				refreshButton;
	private String					url;
	private int						loadMode = 0;	// 0: load url, otherwise: load url as html content
	
	public static WebViewFragment newInstance(Context context, String url, int loadMode) {
		WebViewFragment fragment = new WebViewFragment();
		fragment.context = context;
		fragment.url = url;
		fragment.loadMode = loadMode;
		// kept in the arguments too, which the system hands back to a recreated fragment
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("loadMode", loadMode);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Static hook for code that holds the fragment, such as a web view client, to re-sync button
	 * visibility after the web view's history has changed.
	 */
	public static void refreshControls(WebViewFragment fragment) {
		fragment.updateControlVisibility();
	}
	
	/**
	 * Logs the scheme, host and path of url, then loads it; with a null url nothing is loaded and
	 * the bar keeps its layout state.
	 */
	private void parseUri() {
		if (url != null) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			String pathPrefix = uri.getPath();
			Log.d(TAG, scheme + " host:" + host + " pathPrefix:" + pathPrefix);
			loadContent();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadContent() {
		// On the first load the web view has no history yet, so back and forward start hidden and
		// only refresh shows.
		updateControlVisibility();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));
		// Mode 0 loads the address; any other value passes url as HTML markup with a null base
		// URL, so relative links in it have no base to resolve against.
		if (loadMode == 0) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		}
	}
	
	private void updateControlVisibility() {
		// HTML mode hides the whole bar. URL mode shows back and forward only while canGoBack and
		// canGoForward allow them, and always shows refresh.
		if (loadMode == 0) {
			controlBar.setVisibility(View.VISIBLE);
			if (webView.canGoBack()) {
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.GONE);
			}
			if (webView.canGoForward()) {
				forwardButton.setVisibility(View.VISIBLE);
			} else {
				forwardButton.setVisibility(View.GONE);
			}
			refreshButton.setVisibility(View.VISIBLE);
		} else {
			controlBar.setVisibility(View.GONE);
		}
	}
	
	public ProgressWebView getWebView() {
		return webView;
	}
	
	@Override
	public void onClick(View v) {
		// Only the three buttons wired in onCreateView reach this method; any other id is ignored.
		switch (v.getId()) {
		case R.id.button_back:
			webView.goBack();
			break;
		case R.id.button_forward:
			webView.goForward();
			break;
		case R.id.button_refresh:
			webView.reload();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading from the arguments lets a recreated fragment recover both values; newInstance
		// always sets arguments, so getArguments is non-null for fragments built that way.
		url = getArguments().getString("url");
		loadMode = getArguments().getInt("loadMode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		
		webView = (ProgressWebView) rootView.findViewById(R.id.content_webview);
		controlBar = (RelativeLayout) rootView.findViewById(R.id.webview_control_bar);
		backButton = (ImageButton) rootView.findViewById(R.id.button_back);
		forwardButton = (ImageButton) rootView.findViewById(R.id.button_forward);
		refreshButton = (ImageButton) rootView.findViewById(R.id.button_refresh);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so coming back to the fragment reapplies the settings and loads
		// the content again from the start.
		parseUri();
		super.onResume();
	}

}
