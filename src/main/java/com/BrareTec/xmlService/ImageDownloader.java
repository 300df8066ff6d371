/*
 * Loads a bitmap for a URL and hands it to the OnImageDownload callback on the main looper. The
 * memory cache is checked first. On a miss, a new thread tries the file cache, then HTTP, saves a
 * downloaded image to the file cache and adds the result to the memory cache. The memory cache is
 * made lazily from the first context given, and its LruCache is shared by all ImageMemoryCache
 * instances.
 */
package com.BrareTec.xmlService;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 图片下载：先找内存缓存，再找文件缓存，最后后台线程从网络下载，结果在主线程回调
 */
public class ImageDownloader {

	private Handler handler = new Handler(Looper.getMainLooper());
	private ImageMemoryCache memoryCache;

	/**
	 * @param url
	 *            图片地址
	 * @param imageView
	 *            显示图片的控件，回调时原样传回
	 * @param cacheDir
	 *            SD卡下的缓存文件夹，如"/Edoctor_doc"
	 * @param context
	 *            上下文
	 * @param download
	 *            下载完成的回调
	 */
	public void imageDownload(final String url, final ImageView imageView,
			String cacheDir, Context context, final OnImageDownload download) {
		if (memoryCache == null) {
			memoryCache = new ImageMemoryCache(context);
		}
		// 内存缓存中有也在主线程稍后回调：列表的行此时可能还未加入列表，回调按tag查找它
		final Bitmap cached = memoryCache.getBitmapFromCache(url);
		if (cached != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					download.onDownloadSucc(cached, url, imageView);
				}
			});
			return;
		}
		// A new file cache object is made per call, so each call can use its own folder.
		final ImageFileCache fileCache = new ImageFileCache(cacheDir);
		new Thread() {
			@Override
			public void run() {
				// 文件缓存中获取
				Bitmap result = fileCache.getImage(url);
				if (result == null) {
					// 从网络获取
					result = ImageGetFromHttp.getHttpBitmap(url);
					if (result != null) {
						fileCache.saveBitmap(result, url);
					}
				}
				// If both the file and the network fail, the callback is never called.
				if (result == null) {
					return;
				}
				memoryCache.addBitmapToCache(url, result);
				final Bitmap bitmap = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						download.onDownloadSucc(bitmap, url, imageView);
					}
				});
			}
		}.start();
	}
}
