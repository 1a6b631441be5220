package com.garmetor.huikebao.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the fields sorted by name as key=value joined by &amp;, empty values left out,
 * then &amp;key= and the secret, MD5 in upper-case hex.
 */
public class PayUtil {
	public static String createSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			String v = entry.getValue();
			if (v != null && !"".equals(v) && !"sign".equals(entry.getKey())) {
				sb.append(entry.getKey()).append('=').append(v).append('&');
			}
		}
		sb.append("key=").append(key);
		return md5(sb.toString()).toUpperCase();
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
