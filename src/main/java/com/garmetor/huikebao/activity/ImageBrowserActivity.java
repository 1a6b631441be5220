package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.ImageBrowserAdapter;

import java.util.ArrayList;

/**
 * A message's pictures ("urls") full screen, from the one tapped ("position"), to swipe through
 * and zoom.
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
		ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
		ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
		pager.setAdapter(new ImageBrowserAdapter(this, urls));
		// Many pages when there is more than one picture, so start in the middle at the picture
		// tapped.
		int start = urls.size() > 1 ? urls.size() * 1000 : 0;
		pager.setCurrentItem(start + getIntent().getIntExtra("position", 0));
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
