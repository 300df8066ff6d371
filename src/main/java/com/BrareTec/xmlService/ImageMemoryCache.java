/*
 * A bitmap cache in memory, keyed by URL and shared by all instances through one static LruCache.
 * The first constructor call creates it under a class-wide lock and sizes it from the device's
 * memory class.
 */
package com.BrareTec.xmlService;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，所有实例共用一个LruCache
 */
public class ImageMemoryCache {

	private static LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		synchronized (ImageMemoryCache.class) {
			if (mLruCache == null) {
				int memClass = ((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				// Budget in bytes. For example, a memory class of 64 gives 1024 × 1024 × 64 / 4 =
				// 16 MB.
				int cacheSize = 1024 * 1024 * memClass / 4; // 应用可用内存的1/4
				mLruCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Counts each bitmap by its pixel bytes, row bytes times height, so the
						// budget above is in bytes.
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	/**
	 * 从缓存中获取图片
	 */
	public Bitmap getBitmapFromCache(String url) {
		return mLruCache.get(url);
	}

	/**
	 * 添加图片到缓存
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
