// Stand-in for com.zhy okhttputils (not served): the members the app calls, on okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static final OkHttpUtils instance = new OkHttpUtils();
	private OkHttpClient client = new OkHttpClient();
	private final Handler delivery = new Handler(Looper.getMainLooper());

	public static OkHttpUtils getInstance() {
		return instance;
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	/** Runs r on the main thread, where the callbacks are delivered. */
	public void deliver(Runnable r) {
		delivery.post(r);
	}

	public void setConnectTimeout(int timeout, TimeUnit units) {
		client = client.newBuilder().connectTimeout(timeout, units).build();
	}

	public void setReadTimeout(int timeout, TimeUnit units) {
		client = client.newBuilder().readTimeout(timeout, units).build();
	}

	public void setWriteTimeout(int timeout, TimeUnit units) {
		client = client.newBuilder().writeTimeout(timeout, units).build();
	}
}
