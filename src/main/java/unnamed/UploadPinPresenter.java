/*
 * Publishes queued pins one after another. loadUploadInfo reads the pending records from
 * UploadInfoDao and uploads the first one. UploadListenerImpl reacts when that upload ends,
 * submitPin posts the encrypted pin fields on a RequestThread, and PinAddHandler feeds the reply
 * to handlePinResult, which marks the record published and loads the next. When no record is
 * pending, the callback gets onPinAdded(null). setListener must be called before loadUploadInfo,
 * since the listener is used without a null check.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import me.belrinia.android.domain.Pins;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.UploadInfoList;
import me.belrinia.android.utils.UpYun;

@SuppressLint("HandlerLeak")
public class UploadPinPresenter {
	private static final String TAG = UploadPinPresenter.class.getSimpleName();
	/**
	 * The record being uploaded or published. Only loadUploadInfo sets it, and UploadListenerImpl
	 * reads it after each upload.
	 */
	UploadInfo uploadInfo;
	private Context context;
	private AesCipher crypto = null;
	private UpYun upYun;
	UploadListener upYunListener = new UploadListenerImpl(this);
	/**
	 * The latest pin request. PinAddHandler reads its path and result when the reply message
	 * arrives.
	 */
	RequestThread pinRequest;
	private String filePath = null;
	private String fileName = null;
	/**
	 * 1 for an image upload (a jpg, or the image of an mp4 record), 2 for the video file itself,
	 * and 0 before the first upload.
	 */
	int fileType = 0;
	private UploadInfoList uploadInfoList;
	private String json;

	UploadInfoDao cache;

	public UploadPinPresenter(Context context) {
		super();
		this.context = context;
		try {
			crypto = new AesCipher();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		cache = new UploadInfoDao(context);
	}

	/**
	 * Handler() binds to the looper of the thread running this initializer, so the presenter must
	 * be built on a thread with a looper, and pin replies are handled there.
	 */
	Handler handler = new PinAddHandler(this);

	public void setListener(PinCallback listener) {
		this.listener = listener;
	}

	PinCallback listener = null;

	/**
	 * The response is URL-encoded and then encrypted, so it is decoded first and decrypted second.
	 * A non-null info marks the record published (status 1) and loads the next pending record
	 * before the listener hears of it. A reply that cannot be read is a failed publish.
	 */
	void handlePinResult(String pinResult) {
		Pins pins;
		String result = "";
		try {
			result = URLDecoder.decode(pinResult, "UTF-8");
			result = crypto.decrypt(result);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onPinAdded(null);
			return;
		}
		pins = new Gson().fromJson(result, Pins.class);
		if (pins.getInfo() != null) {
			cache.updatePublishStatus(uploadInfo.getFile_image_original(), 1);
			// loadUploadInfo runs before onPinAdded, so the next upload has already started by the
			// time the listener hears of this pin. For an empty queue, onPinAdded(null) has
			// already fired.
			loadUploadInfo();
			listener.onPinAdded(pins);
		} else {
			listener.onPinAdded(null);
		}
	}

	/**
	 * Chooses fileType and filePath from the current record, then uploads through a new UpYun
	 * client whose listener is upYunListener. For an mp4, file_isupload 0 uploads the image path,
	 * and any other value uploads the video path.
	 */
	private void startUpload() {
		listener.onUploadStart();
		upYun = new UpYun("example-bucket", "UPYUN_OPERATOR", "UPYUN_PASSWORD");
		upYun.setListener(upYunListener);

		try {
			filePath = uploadInfo.getFile_image_path();
			// 1: image upload, 2: video upload
			if (uploadInfo.getFile_format().equals("jpg")) {
				fileType = 1;
			} else if (uploadInfo.getFile_format().equals("mp4")) {
				if (uploadInfo.getFile_isupload() == 0) {
					fileType = 1;
				} else {
					fileType = 2;
					filePath = uploadInfo.getFile_video_path();
				}
			}
			// A format other than jpg or mp4 keeps the image path and the previous fileType. In
			// that case no upload starts and no callback follows.
			File file = new File(filePath);
			fileName = "/" + AppUtils.getLastPathSegment(filePath);
			System.out.println("fileName:" + fileName);
			if (uploadInfo.getFile_format().equals("jpg")) {
				upYun.upload(context, fileName, file, uploadInfo);
			} else if (uploadInfo.getFile_format().equals("mp4")) {
				if (uploadInfo.getFile_isupload() == 0) {
					upYun.upload(context, fileName, file, uploadInfo);
				} else {
					// The bucket is switched only on this fresh client, so the next record starts
					// on the image bucket again. The name gets the "/video" prefix before the "/"
					// plus last path segment.
					upYun.setBucket("example-bucket-video");
					fileName = "/video" + fileName;
					upYun.upload(context, fileName, file, uploadInfo);
				}
			}
		} catch (IOException e) {
			// An IOException from the upload ends this record with onPinAdded(null).
			e.printStackTrace();
			listener.onPinAdded(null);
		}
	}

	/**
	 * Builds the pin JSON by joining strings. raw_text, tag_id and at_uid go through Gson.toJson,
	 * while the other values are placed between literal quotes. The whole string is encrypted into
	 * the single "fields" parameter.
	 */
	final void submitPin() {
		listener.onSubmitStart();
		String video_name = "";
		long video_duration = 0;
		// A video path longer than one character counts as present. Otherwise the video name stays
		// empty and the duration stays 0.
		if (uploadInfo.getFile_video_path().length() > 1) {
			video_duration = uploadInfo.getFile_video_time();
			video_name = AppUtils.getLastPathSegment(uploadInfo.getFile_video_path());
		}
		Log.d(TAG, "file_video_name : " + video_name + " , file_video_time : "
				+ video_duration);
		String pinFields = "{\"uid\":\"" + uploadInfo.getUser_id()
				+ "\",\"board_id\":\"" + uploadInfo.getBoard_id()
				+ "\",\"file_image_name\":\""
				+ AppUtils.getLastPathSegment(uploadInfo.getFile_image_path())
				+ "\",\"" + "file_mp3_name\":\"" + ""
				+ "\",\"file_mp3_time\":\"" + "0"
				+ "\",\"file_video_name\":\"" + video_name
				+ "\",\"file_video_time\":\"" + video_duration
				+ "\",\"" + "raw_text\":" + new Gson().toJson(uploadInfo.getRaw_text())
				+ ",\"" + "tag_id\":" + new Gson().toJson(uploadInfo.getTags())
				+ ",\"" + "at_uid\":" + new Gson().toJson(uploadInfo.getAt_uid())
				+ ",\"" + "is_private\":\"" + uploadInfo.getIs_private()
				+ "\"}";
		Map<String, String> map = new HashMap<String, String>();

		// If encryption throws, the request is still sent, but without a "fields" entry.
		try {
			map.put("fields", crypto.encrypt(pinFields));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// pinRequest is assigned before start(), so it already refers to this request when
		// PinAddHandler reads its path and result.
		pinRequest = new RequestThread(handler, "dopost/pinAdd", map, 1);
		pinRequest.start();
	}
  
	/**
	 * Queries the pending list afresh on each call and always takes index 0. Which record comes
	 * next therefore depends on the status updates written by UploadListenerImpl and
	 * handlePinResult.
	 */
	public void loadUploadInfo() {
		json = cache.getPendingUploadsJson();
		uploadInfoList = new Gson().fromJson(json, UploadInfoList.class);
		if (uploadInfoList.getInfo().size() > 0) {
			uploadInfo = uploadInfoList.getInfo().get(0);
			startUpload();
		}else{
			// An empty queue ends the chain with onPinAdded(null).
			listener.onPinAdded(null);
		}
	}
}
