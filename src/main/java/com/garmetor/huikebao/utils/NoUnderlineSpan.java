/*
 * Draws text with the app's blue color and no underline, by replacing UnderlineSpan's paint
 * settings with those two.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import com.garmetor.huikebao.R;

public class NoUnderlineSpan extends UnderlineSpan {

    private Context context;

    public NoUnderlineSpan(Context text) {
        context = text;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(context.getResources().getColor(R.color.blue));
        tp.setUnderlineText(false);
    }
}
