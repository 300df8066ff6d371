package com.BrareTec.string;

/**
 * 密码加盐常量
 */
public class SaltConstant {

	// 密码MD5之前加在明文前面的盐，签名也用它做key
	public static final String PW_SALT = "BrareTec#EDoctor@2015";

}
