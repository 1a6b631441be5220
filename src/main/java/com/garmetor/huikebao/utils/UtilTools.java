/*
 * Copies a stream into memory in 4096-byte chunks, closes it and decodes all the bytes at once as
 * UTF-8; an IOException is printed and yields null.
 */
package com.garmetor.huikebao.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UtilTools {
	public static String getStringFromInputStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
