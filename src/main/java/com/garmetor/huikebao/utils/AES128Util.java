/*
 * encrypt and decrypt each build a fresh cipher through cipher(), whose key and IV come from
 * bytes16; any failure is printed and becomes a null result.
 */
package com.garmetor.huikebao.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding, Base64 text outside. Key and IV are the first 16 bytes
 * of their UTF-8 text, zero-padded when shorter.
 */
public class AES128Util {
	public static String encrypt(String text, String key, String iv) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
			// NO_WRAP keeps the output on one line; decrypt's DEFAULT mode reads it back.
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decrypt(String text, String key, String iv) {
		try {
			// Text that does not decrypt to valid padding, such as one made with another key,
			// throws here and so returns null.
			byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.DEFAULT));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
		return cipher;
	}

	private static byte[] bytes16(String s) throws Exception {
		byte[] b = new byte[16];
		byte[] src = s.getBytes("UTF-8");
		// Copies at most 16 bytes: a 10-byte key leaves bytes 10 to 15 zero, and a 20-byte key
		// loses its last 4.
		System.arraycopy(src, 0, b, 0, Math.min(16, src.length));
		return b;
	}
}
