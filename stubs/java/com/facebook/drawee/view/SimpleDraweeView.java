// Stand-in for Fresco's view (a renderer): shows the first frame of its controller's picture, an
// asset (asset://package/name) or a web address through Picasso; it plays no animation.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

public class SimpleDraweeView extends ImageView {
	private AbstractDraweeController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractDraweeController getController() {
		return controller;
	}

	public void setController(AbstractDraweeController controller) {
		this.controller = controller;
		Uri uri = controller.getUri();
		if ("asset".equals(uri.getScheme())) {
			try (InputStream in = getContext().getAssets().open(uri.getPath().substring(1))) {
				setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				setImageDrawable(null);
			}
		} else {
			Picasso.with(getContext()).load(uri).into(this);
		}
	}
}
