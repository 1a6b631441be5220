/*
 * Feeds a ViewPager carousel of banner images from roll-diagram beans, repeating the list a
 * hundred times so the user can keep swiping. Each page is a new center-cropped ImageView whose
 * picture PicasooUtil loads; it is added to the container and later removed by destroyItem.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.HomePageInfoRollDiagramDetailBean;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

public class ImageCirculationAdapter extends PagerAdapter{
		private ArrayList<HomePageInfoRollDiagramDetailBean> viewlist;
		private Context context;
		private String baseUrl;

		public ImageCirculationAdapter(Context context,ArrayList<HomePageInfoRollDiagramDetailBean> viewlist){
			this.viewlist = viewlist;
			this.context = context;
			
		}
		@Override
		public int getCount() {
			// Reporting 100 times the list length lets positions run far past the end of the list;
			// an empty list gives 0 pages.
			return viewlist.size() *100;
		}
		/**
		 * 替换当前baseurl
		 * @param baseUrl
		 */
		public void setBaseUrl(String baseUrl){
			this.baseUrl = baseUrl;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Modulo maps a page back to its bean, e.g. position 205 with 4 banners is index 1;
			// the correction below only matters for a negative position.
			int index = position % viewlist.size();
			if(index < 0){
				index += viewlist.size();
			}
			ImageView  imageView = null;
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			PicasooUtil.setpicBackground3(context, viewlist.get(index).getPic(), R.drawable.default_bg, imageView);
			ViewParent vp =imageView.getParent();
			if (vp!=null){
				Log.e("huikebao", "这里执行了");
				ViewGroup parent = (ViewGroup)vp;
				parent.removeView(imageView);
			}
			container.addView(imageView);
			return imageView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
