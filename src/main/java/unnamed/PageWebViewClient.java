/*
 * Keeps link navigation inside the WebView and refreshes the fragment's controls each time a
 * resource loads.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.belrinia.android.fragments.WebViewFragment;

public class PageWebViewClient extends WebViewClient {
    final WebViewFragment fragment;

    public PageWebViewClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        WebViewFragment.refreshControls(fragment);
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in this view and returning true stops the system from handing the link
        // to another app.
        view.loadUrl(url);
        return true;
    }
}
