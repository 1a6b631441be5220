// Stand-in for com.zhy okhttputils (not served): a form POST, multipart when a file is added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
	private final List<String[]> params = new ArrayList<>();
	private final List<Object[]> files = new ArrayList<>();
	private String url;

	public PostFormBuilder addParams(String key, String val) {
		// Repeated keys are all sent; okhttputils keeps params in a map.
		params.add(new String[]{key, val});
		return this;
	}

	public PostFormBuilder addFile(String name, String filename, File file) {
		files.add(new Object[]{name, filename, file});
		return this;
	}

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public RequestCall build() {
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (String[] p : params) {
				form.add(p[0], p[1] == null ? "" : p[1]);
			}
			body = form.build();
		} else {
			MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (String[] p : params) {
				multi.addFormDataPart(p[0], p[1] == null ? "" : p[1]);
			}
			for (Object[] f : files) {
				// Always octet-stream, where okhttputils guesses the type from the file name.
				multi.addFormDataPart((String) f[0], (String) f[1],
						RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
			}
			body = multi.build();
		}
		return new RequestCall(new Request.Builder().url(url).post(body).build());
	}
}
