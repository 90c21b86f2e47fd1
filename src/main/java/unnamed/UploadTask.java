/*
 * Posts a report file to the uploader's URL on a background thread, then deletes the file on the
 * main thread. doInBackground runs upload, which writes one multipart body. publishProgress passes
 * percentages through onProgressUpdate to updateProgress. Because upload always returns null,
 * onPostExecute deletes the file whatever the HTTP outcome, unless the task is cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

class UploadTask extends AsyncTask {

	final ReportUploader uploader;

	UploadTask(ReportUploader uploader) {
		super();
		this.uploader = uploader;
	}

	/**
	 * Sends uploader.file as one multipart/form-data part named "fileCr" and discards the
	 * response body. Any failure is only printed, and null is returned either way.
	 */
	protected Void upload(Object... args) {
		long totalSize = 0;
		// A random UUID as the boundary makes it unlikely to appear inside the file bytes.
		String BOUNDRY = UUID.randomUUID().toString();
		try {
			URL url = new URL(uploader.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5*1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDRY);
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			if(uploader.file!=null){
				
				System.out.println("file.getValue()--->"+uploader.fileName+"---"+uploader.file.getName()+uploader.file.getAbsolutePath());
				
				StringBuilder sb = new StringBuilder();
				sb.append("--");
				sb.append(BOUNDRY);
				sb.append("\r\n");
				long filesize = uploader.file.length();
				sb.append("Content-Disposition: form-data; name=\"fileCr\"; filename=\"" + uploader.fileName + "\"\r\n");
				sb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + "\r\n");
				sb.append("\r\n");
				outStream.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(uploader.file);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
					totalSize += len;
					// This is the percent of bytes sent so far; for example, 2048 of 4096 gives
					// 50. An empty file never enters the loop, so a zero length is never divided
					// by.
					publishProgress(new Integer[]{(int) (100 * totalSize / filesize)});
				}
				is.close();
				outStream.write("\r\n".getBytes());
				// The closing boundary carries the extra trailing "--" that ends the multipart
				// body.
				String tail = "--"+BOUNDRY+"--"+"\r\n";
				outStream.write(tail.getBytes());
				outStream.flush();
				int res = conn.getResponseCode();
				if (res == 200) {
					InputStream inStream = conn.getInputStream();
					StringBuilder str = new StringBuilder();
					int tmp = -1;
					while ((tmp = inStream.read()) != -1) {
						str.append((char) tmp);
					}
				}
				outStream.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void deleteFile(Void v) {
		try {
			// A file that cannot be deleted stays in the files directory and is listed again by
			// the next sendPendingReports.
			uploader.file.delete();
		} catch (Exception e) {}
	}

	protected void updateProgress(Integer... progress) {
	}

	@Override
	protected Object doInBackground(Object... args) {
		return upload(args);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread after doInBackground returns, and deletes the report file named
		// in uploader.file.
		deleteFile((Void) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// publishProgress was given an Integer[] as its whole varargs array, so this cast
		// succeeds.
		updateProgress((Integer[]) values);
	}

}
