package me.belrinia.android.data;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.domain.Pins;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.UploadInfoList;
import me.belrinia.android.utils.UpYun;

import unnamed.RequestThread;
import unnamed.UploadInfoDao;
import unnamed.UploadServiceHandler;
import unnamed.UploadFinishReceiver;
import unnamed.UploadServiceBinder;
import unnamed.AesCipher;
import unnamed.AppUtils;

/**
 * Works through the pending upload queue one record at a time. A start while no record is in hand
 * registers the "me.belrinia.uploadDown" receiver and takes the first pending record. The service
 * stops itself when the queue is empty or a pin cannot be posted.
 */
@SuppressLint("HandlerLeak")
public class UploadService extends Service {

	private UpYun upYun;
	private String filePath = null;
	private String remoteName = null;
	private UploadInfo currentUpload;
	private UploadInfoDao uploadRecord;
	private UploadInfoList uploadInfoList;
	private String uploadJson;
	// 1 = upload the image file, 2 = upload the video file
	private int uploadMode = 0;
	private RequestThread pinAddTask;
	private AesCipher payloadCipher = null;
	Handler handler = new UploadServiceHandler(this);
	private UploadServiceBinder uploadBinder = new UploadServiceBinder(this);
	private BroadcastReceiver uploadReceiver = new UploadFinishReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {

		return uploadBinder;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A start while a record is uploading leaves it to the running pass, which goes on to the next.
		if (currentUpload != null)
			return;
		// A new cipher is made on every start that begins a pass. If that throws, the previous value
		// stays, which is null on the first start.
		try {
			payloadCipher = new AesCipher();
		} catch (Exception e) {

			e.printStackTrace();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("me.belrinia.uploadDown");
		registerReceiver(uploadReceiver, intentFilter);
		uploadRecord = new UploadInfoDao(this);
		requestNextUpload(this);

	}

	/**
	 * Static accessors take the service instance, for the helper objects that are constructed with
	 * it.
	 */
	public static int getUploadMode(UploadService service) {

		return service.uploadMode;

	}

	public static void requestNextUpload(
			UploadService uploadService) {
		uploadService.requestNextUpload();

	}

	private void requestNextUpload() {

		uploadJson = uploadRecord.getPendingUploadsJson();

		Gson gson = new Gson();
		uploadInfoList = gson.fromJson(uploadJson, UploadInfoList.class);
		// The head of the list is always the next item.
		if (uploadInfoList.getInfo().size() > 0) {
			currentUpload = uploadInfoList.getInfo().get(0);
			startUpload();
		} else {
			// An empty queue unregisters the receiver registered in onStart and ends the service.
			currentUpload = null;
			unregisterReceiver(uploadReceiver);
			stopSelf();
		}
	}

	private void startUpload() {
		try {

			filePath = currentUpload.getFile_image_path();

			// jpg always uploads the image (mode 1). For mp4, file_isupload 0 picks the image file
			// and mode 1; any other value picks the video file and mode 2.
			if (currentUpload.getFile_format().equals("jpg")) {
				uploadMode = 1;
			} else if (currentUpload.getFile_format().equals("mp4")) {

				if (currentUpload.getFile_isupload() != 0) {
					uploadMode = 2;
					filePath = currentUpload.getFile_video_path();
				} else {
					uploadMode = 1;
				}

			}

			File file = new File(filePath);
			// Only the last path segment is kept, behind a slash. A video adds "/video" in front,
			// e.g. "/video" + "/clip.mp4" gives "/video/clip.mp4".
			remoteName = "/" + AppUtils.getLastPathSegment(filePath);
			System.out.println("fileName:" + remoteName);

			// A format other than jpg or mp4 starts no upload from here.
			if (currentUpload.getFile_format().equals("jpg")) {

				upYun = new UpYun("YOUR_BUCKET",
						"YOUR_OPERATOR",
						"YOUR_OPERATOR_PASSWORD");
				upYun.uploadWithBroadcasts(this, remoteName, file, currentUpload);
			}
			if (currentUpload.getFile_format().equals("mp4")) {
				if (currentUpload.getFile_isupload() == 0) {
					upYun = new UpYun("YOUR_BUCKET",
							"YOUR_OPERATOR",
							"YOUR_OPERATOR_PASSWORD");
					upYun.uploadWithBroadcasts(this, remoteName, file, currentUpload);
				} else {
					remoteName = "/video" + remoteName;
					// Video files go to a separate bucket from images.
					upYun = new UpYun("YOUR_VIDEO_BUCKET",
							"YOUR_OPERATOR",
							"YOUR_OPERATOR_PASSWORD");
					upYun.uploadWithBroadcasts(this, remoteName, file, currentUpload);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static UploadInfo getCurrentUpload(UploadService service) {

		return service.currentUpload;
	}

	public static UploadInfoDao getUploadRecord(UploadService service) {

		return service.uploadRecord;
	}

	public static void deliverPinResponse(UploadService service,
			String jsonString) {
		service.handlePinResponse(jsonString);
	}

	private void handlePinResponse(String jsonString) {

		String content = "";

		try {
			// The response is URL-decoded first, then decrypted. If either throws, content is "",
			// Gson returns null and the post counts as failed.
			content = URLDecoder.decode(jsonString, "UTF-8");
			content = payloadCipher.decrypt(content);

		} catch (Exception e) {

			e.printStackTrace();
			content = "";
		}

		Gson gson = new Gson();
		Pins p = gson.fromJson(content, Pins.class);

		// Only a response carrying info marks the record with status 1 and moves to the next item.
		// It also broadcasts the first returned pin, which must be Serializable for the extra.
		if (p != null && p.getInfo() != null) {
			uploadRecord.updatePublishStatus(
					currentUpload.getFile_image_original(), 1);
			requestNextUpload(this);
			Intent intentPin = new Intent("me.belrinia.uploadPinDown");
			intentPin.putExtra("pin", (Serializable) p.getInfo().get(0));
			this.sendBroadcast(intentPin);

		} else {
			// A failed post ends this pass like an empty queue, so that a later start begins a new one.
			currentUpload = null;
			unregisterReceiver(uploadReceiver);
			stopSelf();
		}

	}

	public static RequestThread getPinAddTask(UploadService service) {

		return service.pinAddTask;
	}

	public static void requestSubmitPin(UploadService uploadService) {
		uploadService.submitPin();

	}

	// Escapes a value for use inside a JSON string literal
	private static String escapeJson(String value) {
		// Null becomes the text null, written inside the quotes.
		if (value == null) {
			return String.valueOf(value);
		}
		String quoted = new Gson().toJson(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	private void submitPin() {
		String file_video_name = "";
		// A video path of length 0 or 1 sends an empty video name.
		if (currentUpload.getFile_video_path().length() > 1) {
			file_video_name = AppUtils.getLastPathSegment(currentUpload
					.getFile_video_path());
		}

		// The texts (raw_text, tag_id, at_uid) are escaped; the other values go in as they are. The
		// mp3 name is always empty and its time always "0".
		String content = "{\"uid\":\""
				+ currentUpload.getUser_id()
				+ "\",\"board_id\":\""
				+ currentUpload.getBoard_id()
				+ "\",\"file_image_name\":\""
				+ AppUtils.getLastPathSegment(currentUpload
						.getFile_image_path()) + "\","
				+ "\"file_mp3_name\":\"" + ""
				+ "\",\"file_mp3_time\":\"" + "0"
				+ "\",\"file_video_name\":\"" + file_video_name
				+ "\",\"raw_text\":\"" + escapeJson(currentUpload.getRaw_text())
				+ "\",\"tag_id\":\"" + escapeJson(currentUpload.getTags())
				+ "\",\"at_uid\":\"" + escapeJson(currentUpload.getAt_uid())
				+ "\",\"is_private\":\"" + currentUpload.getIs_private() + "\"}";
		Map<String, String> params = new HashMap<String, String>();
		try {
			// If encryption throws, params has no "fields" entry, but the request still starts.
			params.put("fields", payloadCipher.encrypt(content));
		} catch (Exception e) {
			e.printStackTrace();
		}
		pinAddTask = new RequestThread(handler, "dopost/pinAdd", params,
				0);
		pinAddTask.start();
	}
}
