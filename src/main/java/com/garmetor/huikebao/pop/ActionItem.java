package com.garmetor.huikebao.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 * pop窗口实体类
 */
public class ActionItem {
	/**
	 * Fields are read directly; mDrawable is null when the title-only constructor is used.
	 */
	public Drawable mDrawable;
	public CharSequence mTitle;

	/**
	 * 构造
	 * 
	 * @param drawable
	 *            pop 条目图标
	 * @param title
	 *            pop 条目文本内容
	 */
	public ActionItem(Drawable drawable, CharSequence title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param titleId
	 *            标题（条目内容）
	 * @param drawableId
	 *            图标
	 */
	public ActionItem(Context context, int titleId, int drawableId) {
		// Both lookups throw if an id is not a valid resource; the Context is not kept.
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题（条目内容）
	 * @param drawableId
	 *            图标
	 */
	public ActionItem(Context context, CharSequence title,
                      int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题（条目内容）
	 */
	public ActionItem(Context context, CharSequence title) {
		// The context is unused here; consumers must handle the null icon.
		this.mTitle = title;
		this.mDrawable = null;
	}
}
