package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the owner's URL into its cache path off the main thread and shows percent progress on
 * the owner's progress view.
 */
class DownloadTask extends AsyncTask {
	final CachedFileLoader owner;
	String filePath;

	public DownloadTask(CachedFileLoader cachedFileLoader, Context context) {
		owner = cachedFileLoader;
		// Must match the name findCachedFile looks for, or downloaded files are never reused.
		filePath = owner.cachePath + "/" + owner.url.hashCode() + "." + AppUtils.getFileExtension(owner.url);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		onProgress((Integer[]) values);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return download((String[]) params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloaded((String) result);
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * The arguments are ignored; the URL comes from the owner. Returns filePath once the whole file
	 * is written; an HTTP error or an exception gives null, and the partial file is dropped.
	 */
	protected String download(String... strings) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(owner.url);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			FileOutputStream fos = null;
			long fileLength = entity.getContentLength();
			InputStream is = entity.getContent();
			if (is != null) {
				long total = 0;
				fos = new FileOutputStream(filePath);
				byte[] buf = new byte[1024];
				int ch = -1;
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);

					total += ch;
					// Bytes so far over Content-Length as a percentage, e.g. 512 of 2048 gives 25;
					// multiplying first keeps integer precision.
					this.publishProgress(new Integer[]{(int) (total * 100l / fileLength)});
				}
			}
			fos.flush();
			if (fos != null) {
				fos.close();
			}
			return filePath;
		} catch (Exception e) {
			// A broken download must not stay under the cache name.
			new java.io.File(filePath).delete();
		}
		return null;
	}

	/**
	 * The handler receives the downloaded file's path, or null when the download failed.
	 */
	protected void onDownloaded(String result) {
		owner.progressView.setVisibility(View.GONE);
		Message message = owner.handler.obtainMessage(0, result);
		owner.handler.sendMessage(message);
	}

	protected void onProgress(Integer... values) {
		System.out.println("values[0]:" + values[0]);
		owner.progressView.setMainProgress(values[0]);
	}
}
