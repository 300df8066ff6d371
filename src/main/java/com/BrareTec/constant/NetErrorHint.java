/*
 * Shows a toast after a failed network call: a timeout message for TimeoutError, and one general
 * message for anything else.
 */
package com.BrareTec.constant;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 网络连接异常错误提示
 */
public class NetErrorHint {

	// 网络连接错误提示
	public static void showNetError(Context context, VolleyError error) {
		// instanceof is false for null, so a null error skips this branch and reaches the next
		// check.
		if (error instanceof TimeoutError) {
			Toast.makeText(context, "连接超时,请重试", 1000).show();
		} else if (error == null) {
			Toast.makeText(context, "网络连接异常，请检查网络", 1000).show();
		} else {
			Toast.makeText(context, "网络连接异常，请检查网络", 1000).show();
		}
	}
}
