/*
 * Uploads one file to an UpYun bucket with a signed HTTP PUT of its bytes. writeFile and the
 * three-argument upload block and return whether the server replied 200. The two other upload
 * methods run the same put on a new thread and report progress and the end, either to the listener
 * on the main looper or by broadcast. put streams the file in 8 KB chunks and reports the
 * percentage whenever it changes.
 */
package me.belrinia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import me.belrinia.android.domain.UploadInfo;

import unnamed.UploadListener;

/**
 * Client of the UpYun storage REST API: PUT http://v0.api.upyun.com/bucket/path with the file
 * bytes, signed with the operator's password.
 */
public class UpYun {

	private static final String API_HOST = "http://v0.api.upyun.com";

	/**
	 * Read when put runs, so setBucket affects any upload whose put has not started yet.
	 */
	private String bucket;
	private final String operator;
	private final String password;
	private UploadListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UpYun(String bucket, String operator, String password) {
		this.bucket = bucket;
		this.operator = operator;
		this.password = password;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Uploads synchronously; true when the server stored the file.
	 */
	public boolean writeFile(String path, File file, boolean auto) throws IOException {
		return put(path, file, auto, null);
	}

	public boolean upload(String path, File file, boolean auto) throws IOException {
		return writeFile(path, file, auto);
	}

	/**
	 * Uploads on a worker thread; progress and the end reach the listener on the main thread.
	 */
	public void upload(Context context, final String path, final File file, UploadInfo info)
			throws IOException {
		new Thread() {
			public void run() {
				try {
					if (put(path, file, true, new Progress() {
						public void onProgress(final int percent) {
							mainHandler.post(new Runnable() {
								public void run() {
									// The listener is read again when the post runs, so a listener
									// set or cleared in the meantime is honoured.
									if (listener != null)
										listener.onUploadProgress(percent);
								}
							});
						}
					}) && listener != null) {
						mainHandler.post(new Runnable() {
							public void run() {
								listener.onUploadFinished();
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Uploads on a worker thread and reports by broadcast: "me.belrinia.uploading" with the
	 * percent under "progress", then "me.belrinia.uploadDown".
	 */
	public void uploadWithBroadcasts(Context context, final String path, final File file, UploadInfo info)
			throws IOException {
		// Broadcasts go through the application context rather than the context passed in.
		final Context app = context.getApplicationContext();
		new Thread() {
			public void run() {
				try {
					if (put(path, file, true, new Progress() {
						public void onProgress(int percent) {
							Intent intent = new Intent("me.belrinia.uploading");
							intent.putExtra("progress", percent);
							app.sendBroadcast(intent);
						}
					})) {
						app.sendBroadcast(new Intent("me.belrinia.uploadDown"));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private interface Progress {
		void onProgress(int percent);
	}

	private boolean put(String path, File file, boolean auto, Progress progress) throws IOException {
		// path is appended as it is, so it needs a leading slash: bucket b and /a/x.jpg give
		// /b/a/x.jpg.
		String uri = "/" + bucket + path;
		long length = file.length();
		// HTTP date in GMT with the US locale, so day and month names are English whatever the
		// device language.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		// The signature is the MD5 of method, URI, date, length and the password's own MD5, joined
		// by &, all in lowercase hex.
		String sign = md5("PUT&" + uri + "&" + date + "&" + length + "&" + md5(password));

		HttpURLConnection conn = (HttpURLConnection) new URL(API_HOST + uri).openConnection();
		conn.setRequestMethod("PUT");
		conn.setDoOutput(true);
		// The length is fixed up front so the body streams without buffering; exactly that many
		// bytes must then be written.
		conn.setFixedLengthStreamingMode(length);
		conn.setRequestProperty("Date", date);
		conn.setRequestProperty("Authorization", "UpYun " + operator + ":" + sign);
		if (auto)
			conn.setRequestProperty("Mkdir", "true");
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = conn.getOutputStream();
			byte[] buffer = new byte[8192];
			long sent = 0;
			int last = -1;
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				sent += n;
				// e.g. for 20000 bytes the reports are 40 after 8192, 81 after 16384 and 100 at
				// the end; an empty file never enters the loop, so there is no division by zero.
				int percent = (int) (sent * 100 / length);
				if (progress != null && percent != last) {
					last = percent;
					progress.onProgress(percent);
				}
			}
			out.close();
			return conn.getResponseCode() == 200;
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
