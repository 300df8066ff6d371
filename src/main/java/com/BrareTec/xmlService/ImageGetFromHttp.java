/*
 * Fetches one image with a GET to the address MyConstant.server makes from the URL, with 10-second
 * connect and read timeouts. A non-200 status, any exception or a body that will not decode all
 * give null. The finally block closes the stream and disconnects on every path.
 */
package com.BrareTec.xmlService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.BrareTec.constant.MyConstant;

/**
 * 从网络获取图片
 */
public class ImageGetFromHttp {

	/**
	 * 下载图片，失败返回null
	 */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(MyConstant.server(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
