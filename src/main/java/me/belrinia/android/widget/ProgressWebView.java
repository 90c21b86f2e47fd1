/*
 * A WebView that owns a horizontal ProgressBar child, set from its own chrome client's progress
 * callback, and hides that bar once loading reaches 100.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge; the bar follows the page's load progress and
 * hides itself at 100.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Absolute layout at x=0, y=0, full width and 6 pixels high (pixels, not dp).
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressBar);
        // Installs its own chrome client; a later setWebChromeClient would replace it and stop the
        // bar from updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                // Passes the call on, so the base client still sees every progress change.
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
