/*
 * Gathers app-wide static helpers: screen heights measured at runtime, a fixed home-page notice,
 * server rewriting and request URL building, signing, progress dialogs, and checks for network,
 * email format and status bar height. The dialog helpers keep one dialog per Context in static
 * maps. Each show call is therefore matched by the dismiss call for the same Context. getMapString
 * produces the text to be signed and getSign signs a string, as two separate calls.
 */
package com.BrareTec.constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.BrareTec.string.AlipayCore;

/**
 * 公共常量与方法
 */
public class MyConstant {

	// Tabs测量的底部FrameLayout高度
	public static int frameLayoutHeight = 0;
	// 明细页面标题栏高度
	public static int mingxiTitleHeight = 0;
	// 明细页面指示器高度
	public static int indicatorHeight = 0;

	// 首页温馨提示
	public static String tishi = "温馨提示：请您先完善个人资料，资料审核通过后患者才能找到您。在线时患者可以向您预约门诊、进行电话咨询，请及时处理新的预约和咨询；不方便接诊时，请把状态切换为离线。";

	// 轮圈加载框，每个页面一个
	private static Map<Context, ProgressDialog> loadings = new HashMap<Context, ProgressDialog>();
	// 带文字的进度框，每个页面一个
	private static Map<Context, ProgressDialog> proDialogs = new HashMap<Context, ProgressDialog>();

	/**
	 * 服务器地址：设置了系统属性edoctor.server(如127.0.0.1:5555)时，把代码中的服务器地址换成它
	 */
	public static String server(String url) {
		String server = System.getProperty("edoctor.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		String[] hosts = { "http://203.0.113.10:8888", "http://203.0.113.1:8888" };
		for (String host : hosts) {
			if (url.startsWith(host)) {
				return "http://" + server + url.substring(host.length());
			}
		}
		return url;
	}

	/**
	 * 拼接请求地址：url + "k1=v1&k2=v2..."，参数值按UTF-8编码
	 */
	public static String getUrl(String url, Map<String, String> map) {
		// Pairs are appended straight after url with no '?' added, so url must already end with
		// the separator it needs. Keys are not encoded. Values pass through String.valueOf, so a
		// null value becomes the text null. With url "u?" and one entry a → "x y" the result is
		// "u?a=x+y". Pair order follows the map's iteration order.
		StringBuffer sb = new StringBuffer(url);
		boolean first = true;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// '&' goes before every pair except the first, so there is no trailing separator, and
			// an empty map returns url alone.
			if (!first) {
				sb.append("&");
			}
			first = false;
			try {
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 待签名字符串：去掉空值和sign后排序拼接
	 */
	public static String getMapString(Map<String, String> map) {
		// Both filtering and joining happen in AlipayCore; this only feeds paraFilter's result
		// into createLinkString.
		return AlipayCore.createLinkString(AlipayCore.paraFilter(map));
	}

	/**
	 * 签名
	 */
	public static String getSign(String str) {
		return GetSign.get(str);
	}

	/**
	 * 显示轮圈加载框
	 */
	public static void MyLoading(Context context) {
		// While this Context's dialog is showing, a call does nothing, so repeated calls do not
		// stack dialogs. A stored dialog that is no longer showing is replaced.
		ProgressDialog dialog = loadings.get(context);
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中…");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		loadings.put(context, dialog);
	}

	/**
	 * 关闭轮圈加载框
	 */
	public static void loadingDismiss(Context context) {
		// The entry is removed before dismissing, so the next MyLoading builds a fresh dialog.
		// With nothing stored, this does nothing.
		ProgressDialog dialog = loadings.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示带文字的进度框
	 */
	public static void getProDialog(Context context, String message) {
		ProgressDialog dialog = proDialogs.get(context);
		// While this Context's dialog is up, a new call only changes its message, so one dialog
		// can report successive steps.
		if (dialog != null && dialog.isShowing()) {
			dialog.setMessage(message);
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		proDialogs.put(context, dialog);
	}

	/**
	 * 关闭带文字的进度框
	 */
	public static void proDialogDismiss(Context context) {
		// As in loadingDismiss, the entry is removed first, so the next getProDialog starts a new
		// dialog.
		ProgressDialog dialog = proDialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a null active network both count as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 邮箱格式是否正确
	 */
	public static boolean isEmail(String email) {
		return Pattern.matches("^[a-zA-Z0-9_\\-\\.]+@[a-zA-Z0-9_\\-]+(\\.[a-zA-Z0-9_\\-]+)+$", email);
	}

	/**
	 * 状态栏高度
	 */
	public static int getStatusHeight(Context context) {
		// getIdentifier returns 0 when the platform has no status_bar_height dimen, and 0 is
		// returned in that case too.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
