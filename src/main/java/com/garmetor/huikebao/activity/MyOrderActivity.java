/*
 * Hosts the order pages in a ViewPager. The buy-order page is always present, and the take-out and
 * online-mall pages are added only when the SingleUtils flags isContainerTo and isContainerOm are
 * set. mFragmentList and mViews are filled in the same order, so a tab's index in mViews equals
 * its pager position. setHightTextView colours the chosen tab and moves the indicator line under
 * it. The intent's "type" extra picks the starting page, and the tab bar is hidden when neither
 * optional flag is set.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.order.BuyOrderFragment;
import com.garmetor.huikebao.fragment.order.OnlineMallOrderFragment;
import com.garmetor.huikebao.fragment.order.OrderFragmentPagerAdapter;
import com.garmetor.huikebao.fragment.order.TakeOutOrderFragment;
import com.garmetor.huikebao.game.Util;
import com.garmetor.huikebao.utils.SingleUtils;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {

	private ImageView backImg;
	ViewPager mViewPager;
	ArrayList<Fragment> mFragmentList;
	OrderFragmentPagerAdapter mAdapter;
	private TextView line, buyOrder, takeoutOrder, mallOrder;
	/**
	 * Tab labels in pager order; the offset maths and highlight loops depend on that order.
	 */
	ArrayList<TextView> mViews;
	private TextView mLine;
	private LinearLayout mNav_container;
	private TextView mBomLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		mViewPager = (ViewPager) findViewById(R.id.order_view_pager);
		mFragmentList = new ArrayList<Fragment>();
		// 第一个必须有
		BuyOrderFragment buyOrderfragment = BuyOrderFragment
				.getInstance(MyOrderActivity.this);
		mFragmentList.add(buyOrderfragment);
		// findId must run before the tab views are added to mViews or made visible below.
		findId();
		mViews = new ArrayList<TextView>();
		mViews.add(buyOrder);

		if (SingleUtils.getInstance().isContainerTo || SingleUtils.getInstance().isContainerOm) {
			mLine.setVisibility(View.VISIBLE);
			mBomLine.setVisibility(View.VISIBLE);
			mNav_container.setVisibility(View.VISIBLE);
		} else {
			mLine.setVisibility(View.GONE);
			mBomLine.setVisibility(View.GONE);
			mNav_container.setVisibility(View.GONE);
		}

		if (SingleUtils.getInstance().isContainerTo) {
			TakeOutOrderFragment takeoutOrderFragment = TakeOutOrderFragment
					.getInstance(MyOrderActivity.this);
			mFragmentList.add(takeoutOrderFragment);
			mViews.add(takeoutOrder);
			takeoutOrder.setVisibility(View.VISIBLE);
		} else {
			takeoutOrder.setVisibility(View.GONE);
		}

		if (SingleUtils.getInstance().isContainerOm) {
			OnlineMallOrderFragment mallOrderFragment = OnlineMallOrderFragment
					.getInstance(MyOrderActivity.this);
			mFragmentList.add(mallOrderFragment);
			mViews.add(mallOrder);
			mallOrder.setVisibility(View.VISIBLE);
		} else {
			mallOrder.setVisibility(View.GONE);
		}
		
		FragmentManager fm = getSupportFragmentManager();
		mAdapter = new OrderFragmentPagerAdapter(fm, mFragmentList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		setListener();
		Intent intent = getIntent();
		// type 0 is buy, 1 is take-out and 2 is mall. Mall goes to the last position because its
		// index depends on whether take-out exists: with both it is 2, with mall only it is 1.
		int type = intent.getIntExtra("type", 0);
		if (type == 0) {
			setHightTextView(buyOrder);
			mViewPager.setCurrentItem(0);
		} else if (type == 1) {
			setHightTextView(takeoutOrder);
			mViewPager.setCurrentItem(1);
		} else if (type == 2) {
			setHightTextView(mallOrder);
			mViewPager.setCurrentItem(mViews.size() - 1);
		}
	}
	
	@Override
	protected void findId() {
		buyOrder = (TextView) findViewById(R.id.vp_buy_order);
		mallOrder = (TextView) findViewById(R.id.vp_mall);
		takeoutOrder = (TextView) this.findViewById(R.id.vp_buy_takeout);
		// line and mLine are looked up from the same id, so the indicator that is shown or hidden
		// above is the one moved by setHightTextView.
		line = (TextView) this.findViewById(R.id.vp_line);
		backImg = (ImageView) findViewById(R.id.iv_back);
		mLine = (TextView) findViewById(R.id.vp_line);
		mBomLine = (TextView) findViewById(R.id.vp_bom_line);
		mNav_container = (LinearLayout) findViewById(R.id.nav_container);
	}

	@Override
	protected void setTitle() {

	}

	@Override
	public void handleMsg(Message msg) {

	}
	
	@Override
	protected void setListener() {
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBack(arg0);
			}
		});
		buyOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(buyOrder);
				mViewPager.setCurrentItem(0);
			}
		});
		mallOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(mallOrder);
				// Mall is always the last page, so its position is mViews.size() - 1.
				mViewPager.setCurrentItem(mViews.size() - 1);
			}
		});
		takeoutOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(takeoutOrder);
				// Take-out is added right after buy-order, so it sits at position 1 whenever it
				// exists.
				mViewPager.setCurrentItem(1);
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The first argument is the position of the page at the left edge, so the
				// highlight follows the pager while it is dragged.
				setHightTextView(arg0);
				
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
		
	}
	
	private void setHightTextView(int index) {
		for (int i = 0; i < mViews.size(); i++) {
			TextView tv = mViews.get(i);
			if (i == index) {
				tv.setTextColor(Color.parseColor("#fffd8c2d"));
			} else {
				tv.setTextColor(Color.parseColor("#444444"));
			}
		}
		line.setX(getOffset(index));
	}

	/**
	 * Highlights by matching the view in mViews. If v is not in the list, index stays 0: every tab
	 * turns grey and the line moves to the first slot.
	 */
	private void setHightTextView(View v) {
		int index = 0;
		for (int i = 0; i < mViews.size(); i++) {
			TextView tv = mViews.get(i);
			if (tv == v)
				{
				index = i;
				tv.setTextColor(Color.parseColor("#fffd8c2d"));
				}
			else
				tv.setTextColor(Color.parseColor("#444444"));
		}
		line.setX(getOffset(index));
	}
	
	/**
	 * Splits the screen width into one equal slot per tab and centres a 30dp line in the slot. For
	 * example, width 1080 px, 3 tabs and 30dp = 90 px give a slot of 360, so index 1 returns 180 -
	 * 45 + 360 = 495.
	 */
	private int getOffset(int index) {
		int length = Util.dip2px(MyOrderActivity.this, 30);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int fenduan = dm.widthPixels / mViews.size();

		return fenduan / 2 - length / 2 + index * fenduan;
	}
	
	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

}
