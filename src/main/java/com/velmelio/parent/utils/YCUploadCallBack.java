/*
 * Receives the result of one YCFileUpload.uploadBitmap call; for each upload, exactly one of the
 * two methods runs, on the main thread.
 */
package com.velmelio.parent.utils;

/**
 * 文件上传的回调，在主线程调用
 * 
 */
public interface YCUploadCallBack {

	/**
	 * @param result 服务端返回的内容（String）
	 */
	public void uploadSuccess(Object result);

	/**
	 * Gets whatever was thrown during the upload, including the IOException built from a non-200
	 * status.
	 */
	public void uploadFailed(Exception e);
}
