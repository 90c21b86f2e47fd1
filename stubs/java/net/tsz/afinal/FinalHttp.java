// Stand-in for afinal's FinalHttp: real HTTP GET/POST on a worker thread, callbacks on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    private static final String TAG = "FinalHttp";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void get(String url, AjaxCallBack<Object> callBack) {
        send("GET", url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
        send("POST", url, params == null ? "" : params.getParamString(), callBack);
    }

    private void send(final String method, final String url, final String body,
            final AjaxCallBack<Object> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            public void run() {
                request(main, method, url, body, callBack);
            }
        });
    }

    private void request(Handler main, String method, String url, String body, final AjaxCallBack<Object> callBack) {
        HttpURLConnection conn = null;
        try {
            Log.d(TAG, method + " " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            final int code = conn.getResponseCode();
            final long length = conn.getContentLength();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
            }
            final long current = buffer.size();
            final String text = buffer.toString("UTF-8");
            main.post(new Runnable() {
                public void run() {
                    // onLoading fires once, after the whole body is in memory, whereas afinal
                    // reports progress repeatedly while it reads; with no Content-Length (length
                    // -1) the total passed is the byte count read.
                    callBack.onLoading(length < 0 ? current : length, current);
                    if (code >= 200 && code < 300) {
                        callBack.onSuccess(text);
                    } else {
                        callBack.onFailure(new IOException("HTTP " + code), code, text);
                    }
                }
            });
        } catch (final IOException e) {
            Log.w(TAG, method + " " + url + " failed: " + e);
            main.post(new Runnable() {
                public void run() {
                    callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
