/*
 * Pages a ViewPager through start pictures. instantiateItem builds a new center-cropped ImageView
 * per page, loads the bean's picture over a default background, adds the view to the container and
 * returns the view itself as the page key. That is why isViewFromObject compares by identity and
 * destroyItem removes that same object. Tapping a page whose url JudgeValueUtil.isTrue accepts
 * opens HtmlShow1Activity with the url and the bean id.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HtmlShow1Activity;
import com.garmetor.huikebao.model.StartInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

/**
 * The start pictures, one page each; a picture with a page opens it as an ad (HtmlShow1Activity).
 */
public class StartViewPagerAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList<StartInfoBean> list;

	public StartViewPagerAdapter(Context context, ArrayList<StartInfoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its own ImageView, so identity is enough to match them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final StartInfoBean bean = list.get(position);
		PicasooUtil.setpicBackground3(context, bean.getPic(), R.drawable.default_bg, imageView);
		// Pictures without an accepted url get no click listener, so tapping them does nothing.
		if (JudgeValueUtil.isTrue(bean.getUrl())) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HtmlShow1Activity.class);
					intent.putExtra("HTML_URL", bean.getUrl());
					intent.putExtra("mId", bean.getId());
					context.startActivity(intent);
				}
			});
		}
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
