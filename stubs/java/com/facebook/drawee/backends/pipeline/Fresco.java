// Stand-in for Fresco (served, but its native image pipeline can't load here): builds the
// controllers that SimpleDraweeView shows.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
