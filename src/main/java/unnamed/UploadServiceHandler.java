/*
 * On a message with what 1, passes the result of the service's pin-add task to deliverPinResponse
 * if that task's path is "dopost/pinAdd". Messages with other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.data.UploadService;

public class UploadServiceHandler extends Handler {

	public UploadServiceHandler(UploadService service) {
		super();
		this.service=service;
	}
	final UploadService service;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (UploadService.getPinAddTask(service).getPath()
					.equals("dopost/pinAdd")) {
				UploadService.deliverPinResponse(service, UploadService.getPinAddTask(service).getResult());
			}
			break;
		}
	}
}
