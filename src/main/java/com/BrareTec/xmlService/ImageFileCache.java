/*
 * Stores bitmaps as PNG files in a folder on external storage, one file per URL, named by
 * MD5.encode of the URL. getFile gives null when the URL is null or storage is not mounted. In
 * that case getImage returns null and saveBitmap writes nothing.
 */
package com.BrareTec.xmlService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.BrareTec.string.MD5;

/**
 * 图片文件缓存：存在SD卡的文件夹中，文件名为图片地址的MD5
 */
public class ImageFileCache {

	private String cacheDir;// SD卡下的缓存文件夹，如"/Edoctor_doc"

	public ImageFileCache() {
		this("/Edoctor_doc");
	}

	public ImageFileCache(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * 从缓存文件中获取图片，没有返回null
	 */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// An unreadable file is deleted, so the next lookup misses and the image is fetched
			// again.
			file.delete();
		}
		return bitmap;
	}

	/**
	 * 将图片存入文件缓存
	 */
	public void saveBitmap(Bitmap bitmap, String url) {
		File file = getFile(url);
		if (bitmap == null || file == null) {
			return;
		}
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 图片地址对应的缓存文件，SD卡不可用时返回null
	private File getFile(String url) {
		if (url == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// cacheDir is joined to the storage path as plain text, so it must start with a separator,
		// as "/Edoctor_doc" does.
		return new File(Environment.getExternalStorageDirectory() + cacheDir, MD5.encode(url));
	}
}
