// Stand-in for com.zhy okhttputils (not served): the callback the app's requests answer through.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {
	public void onBefore(Request request) {
	}

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(String response);
}
