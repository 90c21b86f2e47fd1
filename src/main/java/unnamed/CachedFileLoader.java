/*
 * Turns a URL into a local file path and hands it to a listener. load picks a cache folder and
 * reuses a file named from the URL's hash if one is there; otherwise it starts a DownloadTask.
 * load sets cachePath, url, progressView and handler before it builds the task, because the task
 * reads them. Either way the path arrives through CallbackHandler rather than as a return value.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

import me.belrinia.android.widget.CircleProgress;

@SuppressLint("HandlerLeak")
public class CachedFileLoader {
    String cachePath;
    String url;
    CircleProgress progressView;
    Handler handler;

    /**
     * An exception while reading the storage state is printed and counted as not mounted.
     */
    private boolean isStorageMounted() {
        boolean mounted = false;
        try {
            mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return mounted;
    }

    public String load(Context context, String url, CircleProgress progressView, OnCacheReadyListener listener) {
        File cacheDir = new File(context.getExternalCacheDir(), "Cache");
        cachePath = cacheDir.toString();
        this.url = url;
        this.progressView = progressView;
        // Without mounted external storage, the internal cache folder is used instead.
        if (!isStorageMounted()) {
            cachePath = context.getCacheDir().toString();
        }
        new File(cachePath).mkdirs();
        handler = new CallbackHandler(this, listener);
        String link = findCachedFile(url, cachePath);
        if (link != null) {
            // A cached hit still goes through the handler, so the listener runs on a later handler
            // turn.
            handler.sendMessage(handler.obtainMessage(0, link));
        } else {
            new DownloadTask(this, context).execute(new String[0]);
        }
        // Always null; callers must wait for the listener.
        return null;
    }



    /**
     * Looks for url.hashCode() plus the URL's extension; a hash of 12345 with extension mp4 gives
     * 12345.mp4, and the result is path/12345.mp4 if that file exists. Returns null when external
     * storage is not mounted, even for the internal folder, and also when the folder cannot be
     * listed.
     */
    public String findCachedFile(String url, String path) {
        if (!isStorageMounted()) {
            return null;
        }
        String file = url.hashCode() + "." + AppUtils.getFileExtension(url);
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        int i = 0;
        while (i < files.length) {
            if (file.equals(files[i].getName())) {
                break;
            } else {
                i++;
            }
        }
        if (i < files.length) {
            return path + "/" + file;
        } else {
            return null;
        }
    }
}
