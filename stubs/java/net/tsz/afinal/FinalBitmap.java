// Stand-in for afinal's FinalBitmap: loads images over HTTP into views, with a memory cache and a disk cache at the configured path.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static final String TAG = "FinalBitmap";

    private final Context context;
    private final Map<View, String> pending = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private String diskCachePath;
    private float memoryCachePercent = 0.3F;
    private int threadSize = 3;
    private int loadfailImage;
    private int loadingImage;
    private volatile boolean exitTasksEarly;
    private LruCache<String, Bitmap> memoryCache;
    private ExecutorService executor;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context.getApplicationContext());
    }

    public FinalBitmap configDiskCachePath(String path) {
        this.diskCachePath = path;
        return this;
    }

    public FinalBitmap configMemoryCachePercent(float percent) {
        this.memoryCachePercent = percent;
        return this;
    }

    public FinalBitmap configBitmapLoadThreadSize(int size) {
        this.threadSize = size;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        this.loadfailImage = resId;
        return this;
    }

    public FinalBitmap configLoadingImage(int resId) {
        this.loadingImage = resId;
        return this;
    }

    /** While true, queued loads are dropped instead of fetched (the screen is going away). */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public void display(final View view, final String url) {
        if (view == null) {
            return;
        }
        if (url == null || url.length() == 0) {
            pending.remove(view);
            showResource(view, loadfailImage);
            return;
        }
        Bitmap cached = memory().get(url);
        if (cached != null) {
            pending.remove(view);
            showBitmap(view, cached);
            return;
        }
        pending.put(view, url);
        showResource(view, loadingImage);
        final Handler main = new Handler(Looper.getMainLooper());
        executor().execute(new Runnable() {
            public void run() {
                if (exitTasksEarly || !url.equals(pending.get(view))) {
                    return;
                }
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    memory().put(url, bitmap);
                }
                main.post(new Runnable() {
                    public void run() {
                        if (!url.equals(pending.get(view))) {
                            return;
                        }
                        pending.remove(view);
                        if (bitmap != null) {
                            showBitmap(view, bitmap);
                        } else {
                            showResource(view, loadfailImage);
                        }
                    }
                });
            }
        });
    }

    private synchronized LruCache<String, Bitmap> memory() {
        if (memoryCache == null) {
            int size = (int) Math.max(1024 * 1024, Runtime.getRuntime().maxMemory() * memoryCachePercent);
            memoryCache = new LruCache<String, Bitmap>(size) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount());
                }
            };
        }
        return memoryCache;
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, threadSize));
        }
        return executor;
    }

    /** Reads the image from the disk cache, or downloads it into the disk cache first. */
    private Bitmap load(String url) {
        File dir = new File(diskCachePath != null ? diskCachePath
                : new File(context.getCacheDir(), "afinal").getAbsolutePath());
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        try {
            if (!file.isFile()) {
                dir.mkdirs();
                File part = new File(dir, file.getName() + ".part");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
                    conn.disconnect();
                    return null;
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                conn.disconnect();
                part.renameTo(file);
            }
            // Decodes the file at full size, while afinal's FinalBitmap scales the image down to
            // its configured maximum width and height as it decodes.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (IOException e) {
            Log.w(TAG, "cannot load " + url + ": " + e);
            return null;
        }
    }

    private void showBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private void showResource(View view, int resId) {
        if (resId == 0) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }
}
