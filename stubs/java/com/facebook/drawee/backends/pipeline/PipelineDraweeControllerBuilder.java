// Stand-in for Fresco: what a picture is to show.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;

public class PipelineDraweeControllerBuilder {
	private Uri uri;
	private boolean autoPlay;

	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	/**
	 * Keeps only uri and flag; Fresco's returns a PipelineDraweeController.
	 */
	public AbstractDraweeController build() {
		return new AbstractDraweeController(uri, autoPlay);
	}
}
