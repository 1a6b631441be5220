/*
 * Builds its content in code: a padded white vertical layout holding an 18sp black title above
 * dark grey text, the full width of the screen and as tall as the text.
 */
package com.garmetor.huikebao.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A pop-up that explains a way of paying: its title and text; a tap closes it.
 */
public class PayInfoPopWindow extends PopupWindow {
	public PayInfoPopWindow(Activity activity, String title, String content) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// 16 dp in pixels, so on a density 3 screen the padding is 48 px.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		TextView contentView = new TextView(activity);
		contentView.setText(content);
		contentView.setTextColor(Color.DKGRAY);
		layout.addView(titleView);
		layout.addView(contentView);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background is set so that, together with the outside-touchable and
		// focusable flags, a touch outside or the back key closes the pop-up as well as a tap on
		// it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
	}
}
