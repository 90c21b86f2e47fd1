/*
 * Reacts to the UpYun upload of the presenter's current file. When an upload finishes, it records
 * the new status and then publishes the pin or loads the next pending upload. It forwards progress
 * to the callback only for video uploads.
 */
package unnamed;

class UploadListenerImpl implements UploadListener {
	final UploadPinPresenter owner;

	UploadListenerImpl(UploadPinPresenter presenter) {
		super();
		owner = presenter;
	}
 
	@Override
	public void onUploadFinished() {
		//设置字段为已经上传完成
		owner.cache.updateUploadStatus(owner.uploadInfo.getFile_image_original(),owner.fileType);
		//图片或视频文件上传完成后,发布帖子
		if(owner.uploadInfo.getFile_format().equals("jpg")&&owner.fileType==1){
			owner.submitPin();
		}else if(owner.uploadInfo.getFile_format().equals("mp4")&&owner.fileType==2){
			owner.submitPin();
		}
		else{
			owner.loadUploadInfo();//视频的封面图上传完成,不发布,直接进入下一个文件上传
		}
	}

	@Override
	public void onUploadProgress(int percent) {
		 // fileType 1 is an image upload, including an mp4 record's image, so only fileType 2
		 // reports percent progress.
		 if (owner.fileType > 1)
         owner.listener.onProgress(percent);
	}
}
