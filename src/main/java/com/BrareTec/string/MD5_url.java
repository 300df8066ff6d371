package com.BrareTec.string;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 参数签名
 */
public class MD5_url {

	/**
	 * 签名字符串
	 * 
	 * @param text
	 *            需要签名的字符串
	 * @param key
	 *            密钥
	 * @param input_charset
	 *            编码格式
	 * @return 签名结果(小写十六进制MD5)
	 */
	public static String sign(String text, String key, String input_charset) {
		text = text + key;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return MD5.toHex(md.digest(text.getBytes(input_charset)));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + input_charset);
		}
	}
}
