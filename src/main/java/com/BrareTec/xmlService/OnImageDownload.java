package com.BrareTec.xmlService;

import android.graphics.Bitmap;
import android.widget.ImageView;

//回调借口
public interface OnImageDownload {
	/**
	 * 下载完成后被回调的方法
	 * @param bitmap 下载线程中获得的bitmap
	 * @param imageUrl 下载图片的url地址
	 * @param iv imageview
	 */
	void onDownloadSucc(Bitmap bitmap, String imageUrl, ImageView iv);
}
