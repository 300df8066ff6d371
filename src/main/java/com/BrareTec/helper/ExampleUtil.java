package com.BrareTec.helper;

public class ExampleUtil {

	// 判断字符串是否为空(null或去掉空格后为"")
	public static boolean isEmpty(String s) {
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		if (s.trim().length() == 0)
			return true;
		return false;
	}
}
