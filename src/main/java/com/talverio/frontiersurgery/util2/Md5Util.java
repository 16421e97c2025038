/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if MD5 is
 * unavailable; the input bytes come from the platform default charset.
 */
package com.talverio.frontiersurgery.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Util {

	public static String md5(String info) {
		String result = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(info.getBytes());
			byte[] bytes = messageDigest.digest();
			StringBuffer stringBuffer = new StringBuffer("");
			for (int i = 0; i < bytes.length; i++) {
				int value = bytes[i];
				// Java bytes are signed, so adding 256 maps -1 to 255; values below 16 get a
				// leading 0, so 10 becomes 0a.
				if (value < 0) {
					value += 256;
				}
				if (value < 16) {
					stringBuffer.append("0");
				}
				stringBuffer.append(Integer.toHexString(value));
			}
			result = stringBuffer.toString().toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

}
