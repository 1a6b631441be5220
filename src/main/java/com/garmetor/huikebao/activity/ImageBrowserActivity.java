package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.ImageBrowserAdapter;
import com.garmetor.huikebao.photoview.PhotoTextView;

import java.util.ArrayList;

/**
 * A message's pictures ("urls") full screen, from the one tapped ("position"), to swipe through
 * and zoom, with the place ("3/10") below.
 */
public class ImageBrowserActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browser);
		findId();
	}

	@Override
	protected void setTitle() {
	}

	@Override
	protected void findId() {
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
		final PhotoTextView indicator = (PhotoTextView) findViewById(R.id.tv_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
		pager.setAdapter(new ImageBrowserAdapter(this, urls));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position % urls.size() + 1) + "/" + urls.size());
			}
		});
		// Many pages when there is more than one picture, so start in the middle at the picture
		// tapped.
		int start = urls.size() > 1 ? urls.size() * 1000 : 0;
		pager.setCurrentItem(start + getIntent().getIntExtra("position", 0));
		indicator.setText((getIntent().getIntExtra("position", 0) + 1) + "/" + urls.size());
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
