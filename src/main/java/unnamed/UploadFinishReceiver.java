/*
 * Marks the current file uploaded in the service's record, then either submits the pin or starts
 * the next upload. It takes the same steps as UploadListenerImpl, but reads the current item and
 * the mode from UploadService.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.belrinia.android.data.UploadService;

/**
 * On the "me.belrinia.uploadDown" broadcast, records the upload status of the current record.
 */
public class UploadFinishReceiver extends BroadcastReceiver {

	
	public UploadFinishReceiver(UploadService service) {
		super();
		this.service=service;
	}
	final UploadService service;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("me.belrinia.uploadDown")) {
			UploadService.getUploadRecord(service).updateUploadStatus(UploadService.getCurrentUpload(service).getFile_image_original(),UploadService.getUploadMode(service));
			 // A jpg in mode 1 or an mp4 in mode 2 is ready to publish. Any other pair, such as an
			 // mp4 in mode 1, skips publishing and moves on to the next upload.
			 if (UploadService.getCurrentUpload(service).getFile_format().equals("jpg")&&UploadService.getUploadMode(service)==1) {
				 UploadService.requestSubmitPin(service);
			} else if (UploadService.getCurrentUpload(service).getFile_format().equals("mp4")&&UploadService.getUploadMode(service)==2) {
				 UploadService.requestSubmitPin(service);
			}
			else{
				UploadService.requestNextUpload(service);
			}
		}
	}

}
