/*
 * Loads one image into an ImageView without blocking the caller. The constructor starts a worker
 * thread that creates the caches, URL-encodes the file name, appends it to the base url and
 * resolves the bitmap through getBitmap. It then posts message 291 to a Handler, which sets the
 * result on the view on the Handler's thread. The bitmap and cache fields are written by the
 * worker and read afterwards. getBitmap depends on the caches the worker creates first.
 */
package com.BrareTec.xmlService;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetImage {
	private Handler myHandler;
	private Bitmap bitmap;
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;

	public GetImage(final String url, final String file,
			final ImageView imageView, final Context context) {
		// The no-argument Handler binds to the Looper of the thread that runs the constructor, so
		// that thread needs one, normally the UI thread.
		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 291:
					imageView.setImageBitmap(bitmap);
					break;
				default:
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				memoryCache = new ImageMemoryCache(context);
				fileCache = new ImageFileCache();
				try {
					// URLEncoder form-encodes the name; for example "a b.png" becomes "a+b.png".
					String str = URLEncoder.encode(file, "utf-8");
					bitmap = getBitmap(url + str);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The message is sent even if encoding failed or no bitmap was found, in which
				// case setImageBitmap receives null.
				Message msg = new Message();
				msg.what = 291;
				myHandler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Looks in the memory cache, then the file cache, then the network. A bitmap fetched over the
	 * network is saved to both caches, and a file-cache hit is copied into memory so the next call
	 * stops at the first lookup.
	 */
	public Bitmap getBitmap(String url) {
		// 从内存缓存中获取图片
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			// 文件缓存中获取
			System.out.println("文件获取");
			result = fileCache.getImage(url);
			if (result == null) {
				// 从网络获取
				System.out.println("网络获取");
				result = ImageGetFromHttp.getHttpBitmap(url);
				if (result != null) {
					fileCache.saveBitmap(result, url);
					memoryCache.addBitmapToCache(url, result);
				}
			} else {
				// 添加到内存缓存
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}
}
