/*
 * Shows a focusable popup below an anchor view, holding a ListView of ActionItem titles. Adding or
 * clearing items only marks the list dirty, and the next show rebuilds the adapter from
 * mActionItems before displaying it. Tapping a row dismisses the popup and then passes the tapped
 * item and its position to the registered listener, if there is one. Screen size is read once in
 * the constructor and used to place the popup near the right edge.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.pop.ActionItem;
import com.garmetor.huikebao.pop.ViewHolder;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {
	protected final int LIST_PADDING = 10;

	private Context mContext;

	private Rect mRect = new Rect();

	private final int[] mLocation = new int[2];

	private int mScreenWidth, mScreenHeight;

	/**
	 * Set by addAction and cleanAction and cleared in populateActions. While it is false, show
	 * keeps the current adapter, and until an action is added the list has no adapter at all.
	 */
	private boolean mIsDirty;

	private int popupGravity = 0;

	private OnItemOnClickListener mItemOnClickListener;

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	
	private ListView mListView;
	
	public TitlePopup(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public TitlePopup(Context context, int width, int height) {
		this.mContext = context;
		
		// 设置可以获得焦点
		this.setFocusable(true);
		// 设置弹窗内可点击
		this.setTouchable(true);
		// 设置弹窗外可点击
		this.setOutsideTouchable(true);

		// 获得屏幕的宽高
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		// 设置弹窗的宽高
		this.setWidth(width);
		this.setHeight(height);

		this.setBackgroundDrawable(new BitmapDrawable());

		this.setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.title_popup, null));
		this.setAnimationStyle(R.style.AnimHead);

		initUI();
	}

	private void initUI() {

		// R.layout.title_popup must contain title_list; the constructor sets the content view
		// before this runs.
		mListView = (ListView) getContentView().findViewById(R.id.title_list);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				dismiss();

				// position indexes mActionItems directly, which matches the adapter built from the
				// same list.
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick(mActionItems.get(position),
							position);
			}
		});
	}

	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight());

		if (mIsDirty) {
			populateActions();
		}

		// x is the screen width minus LIST_PADDING minus half the popup width, and y is the
		// anchor's bottom edge on screen. With width 300 on a 1080-pixel screen, x = 1080 - 10 -
		// 150 = 920.
		this.showAtLocation(view, popupGravity, mScreenWidth
				- LIST_PADDING - (this.getWidth() / 2), mRect.bottom);
	}

	private void populateActions() {
		mIsDirty = false;

		// Each rebuild installs a new adapter that reads mActionItems directly for its count,
		// items and rows.
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row is inflated only when no recycled view is passed in; the text style is
				// reapplied on every bind.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.layout_item_pop, parent,false);
				}

				TextView mTxt_title = (TextView) ViewHolder.get(convertView, R.id.txt_title);

				mTxt_title.setTextColor(mContext.getResources().getColor(
						android.R.color.black));
				mTxt_title.setTextSize(16);
				mTxt_title.setGravity(Gravity.CENTER);
				mTxt_title.setSingleLine(true);

				final ActionItem mItem = mActionItems.get(position);
				mTxt_title.setText(mItem.mTitle);
				// The icon is placed to the left of the title only when the item has a drawable.
				if (null != mItem.mDrawable) {

					mTxt_title.setCompoundDrawablePadding(10);
					mTxt_title.setCompoundDrawablesWithIntrinsicBounds(
							mItem.mDrawable, null, null, null);
				}

				return convertView;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});
	}

	public void addAction(ActionItem action) {
		// Null actions are ignored, so the adapter never receives a null item.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void cleanAction() {
		// Clearing an already empty list leaves the dirty flag unchanged.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	public ActionItem getAction(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position < 0 || position >= mActionItems.size()) {
			return null;
		}
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(
			OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}

}
