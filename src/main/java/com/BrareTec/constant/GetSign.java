/*
 * Computes a sign by passing the input, SaltConstant.PW_SALT and "utf-8" to MD5_url.sign and
 * returning its result.
 */
package com.BrareTec.constant;

import com.BrareTec.string.MD5_url;
import com.BrareTec.string.SaltConstant;

public class GetSign {

	public static String get(String i_str) {
		String sign = MD5_url.sign(i_str, SaltConstant.PW_SALT, "utf-8");
		return sign;
	}

}
