package com.BrareTec.view;

/**
 * 进度条回调接口
 * 
 */
public interface OnProgressListener {
	/**
	 * 执行中的回调
	 * 
	 * @param size
	 *            进度
	 */
	public void onProgress(int size);

	/**
	 * 完成时候的回调
	 * 
	 * @param size
	 *            进度
	 */
	public void onComplete(int size);
}
