/*
 * A Binder that holds an UploadService, so a client in the same process can reach it through
 * getService.
 */
package unnamed;

import android.os.Binder;

import me.belrinia.android.data.UploadService;

public class UploadServiceBinder extends Binder{

	final UploadService service;
	public UploadServiceBinder(UploadService service) {
		super();
		this.service=service;
	}

	/**
	 * 获取Service引用
	 * */
	public UploadService getService() {
		return service;
	}
}
