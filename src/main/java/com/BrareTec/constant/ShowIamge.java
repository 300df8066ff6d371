package com.BrareTec.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.BrareTec.activity.R;
import com.BrareTec.xmlService.ImageDownloader;
import com.BrareTec.xmlService.OnImageDownload;

/**
 * 添加网络图片显示默认图片的设置
 */
public class ShowIamge {
	/**
	 * Shared by both overloads and created lazily on the first call, so every show call reuses one
	 * downloader.
	 */
	private static ImageDownloader mDownloader;

	/**
	 * 显示图片的路径并设置默认图片 图片的名称 imageview 生成布局的xml文件 context 上下文对象
	 */
	public static void show(final String url, ImageView v, Context context) {
		// 设置tag为路径 如果之前这栋地显示这一路径对应的图片话 将会显示 否则显示默认图片
		v.setTag(url);
		// 创建显示对象
		System.out.println("url===" + url);
		// This check is not synchronized, so it assumes calls come from one thread.
		if(mDownloader==null){
			mDownloader = new ImageDownloader();
		}
	
		// A null url never reaches the downloader; the fixed default doctor image is shown
		// instead.
		if (url == null) {
			v.setImageResource(R.drawable.moren_doc);
		} else {
			// The bitmap goes on whatever view the downloader hands back, not on a tag lookup.
			mDownloader.imageDownload(url, v, "/Edoctor_user", context,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,ImageView imageView) {
							imageView.setImageBitmap(bitmap);
						}
					});

		}

	}

	/**
	 * 显示图片的路径并设置默认图片 图片的名称 imageview 生成布局的xml文件 context 上下文对象
	 */
	public static void show(final String url, ImageView v, Context context,
			final View layout, int resId) {
		// 设置tag为路径 如果之前这栋地显示这一路径对应的图片话 将会显示 否则显示默认图片
		v.setTag(url);

		// 创建显示对象
		if(mDownloader==null){
			mDownloader = new ImageDownloader();
		}
		// A null url shows the caller's resId, unlike the other overload's fixed default.
		if (url == null) {
			v.setImageResource(resId);
		} else {
			mDownloader.imageDownload(url, v, "/Edoctor_user", context,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,ImageView imageView) {
							// Finds the view in layout still tagged with this url; a recycled view
							// that has been retagged is not matched.
							ImageView mImageView = (ImageView) layout.findViewWithTag(c_url);
							if (mImageView != null) {
								mImageView.setImageBitmap(bitmap);
								// Clearing the tag stops a later lookup for the same url from
								// matching this view again.
								mImageView.setTag("");
							}
							// A view not yet in layout gets it too, unless it has been retagged since.
							if (c_url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});

		}

	}
}
