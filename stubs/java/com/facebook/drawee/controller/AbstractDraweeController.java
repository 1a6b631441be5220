// Stand-in for Fresco: a picture to show, by address.
package com.facebook.drawee.controller;

import android.net.Uri;

public class AbstractDraweeController {
	private final Uri uri;
	private final boolean autoPlay;

	public AbstractDraweeController(Uri uri, boolean autoPlay) {
		this.uri = uri;
		this.autoPlay = autoPlay;
	}

	public Uri getUri() {
		return uri;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}
}
