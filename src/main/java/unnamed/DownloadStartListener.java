/*
 * Hands downloads started in the web view to another app by opening their URL with an ACTION_VIEW
 * intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import me.belrinia.android.fragments.WebViewFragment;

public class DownloadStartListener implements DownloadListener {
    final WebViewFragment fragment;

    public DownloadStartListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        // Only http and https URLs are passed on; a null URL or any other scheme is dropped
        // without notice.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
