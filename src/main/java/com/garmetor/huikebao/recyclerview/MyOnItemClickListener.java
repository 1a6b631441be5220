/*
 * Callback for a tap on a list item, given its view and position.
 */
package com.garmetor.huikebao.recyclerview;

import android.view.View;

public interface MyOnItemClickListener {
	void OnItemClickListener(View v, int position);
}
