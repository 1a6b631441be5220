/*
 * Serves a fixed list of fragments to a ViewPager by position, so the list order is the page
 * order. FragmentPagerAdapter calls getItem only for positions it has not yet created.
 */
package com.garmetor.huikebao.fragment.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The order pages of MyOrderActivity, one fragment each.
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public OrderFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
