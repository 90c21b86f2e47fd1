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
	 * The arguments are ignored; the URL comes from the owner. Exceptions end the download
	 * quietly and drop the partial file, and null is always returned.
	 */
	protected String download(String... strings) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(owner.url);
		try {
			HttpResponse response = client.execute(get);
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
		} catch (Exception e) {
			// A broken download must not stay under the cache name.
			new java.io.File(filePath).delete();
		}
		return null;
	}

	/**
	 * The result is ignored; the handler always receives filePath.
	 */
	protected void onDownloaded(String result) {
		owner.progressView.setVisibility(View.GONE);
		Message message = owner.handler.obtainMessage(0, filePath);
		owner.handler.sendMessage(message);
	}

	protected void onProgress(Integer... values) {
		System.out.println("values[0]:" + values[0]);
		owner.progressView.setMainProgress(values[0]);
	}
}
