/*
 * Supplies a ViewPager with zoomable photo pages that Picasso loads from a list of image paths,
 * wrapping around endlessly when there is more than one photo. getCount reports a huge page count,
 * and instantiateItem maps each page position back into the list by modulo. It then loads the
 * image with both caches bypassed and downscales wide bitmaps through one Transformation built in
 * the constructor. destroyItem removes the page view that instantiateItem added.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.photoview.PhotoView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {
	Context context;
	private List<String> mPhotos = new ArrayList<String>();
	Transformation transformation;

	public ImageBrowserAdapter(Context context, List<String> mPhotos) {
		this.mPhotos = mPhotos;
		this.context = context;
		createTransformation();
	}

	@Override
	public int getCount() {
		// With two or more photos the count is Integer.MAX_VALUE, so swiping never reaches an end;
		// one or zero photos give the plain list size.
		if(mPhotos.size() > 1) {
			return Integer.MAX_VALUE;
		} else {
			return mPhotos.size();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// position % size turns the endless page index into a list index, e.g. position 7 with 3
		// photos loads photo 1. Network and memory caches are both skipped, so each page shows a
		// fresh download.
		Picasso.with(context)
		.load(mPhotos.get(position % mPhotos.size()))
		.transform(transformation)
		.networkPolicy(NetworkPolicy.NO_CACHE)
		.memoryPolicy(MemoryPolicy.NO_CACHE)
		.placeholder(R.drawable.default_bg)
		.into(photoView);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	/**
	 * Builds the Transformation once; Picasso calls transform on each decoded bitmap before
	 * showing it.
	 */
	private void createTransformation() {
		transformation = new Transformation() {  
		    
		    @Override public Bitmap transform(Bitmap source) {  
		    	if(source.getWidth() == 0){  
			        return source;  
			    }  
  
		        //如果图片小于设置的宽度，则返回原图  
			    if(source.getWidth() < 600){  
			        return source;  
			    } else {  
			        //如果图片大小大于等于设置的宽度，则按照设置的宽度比例来缩放  
			        double aspectRatio = (double) source.getHeight() / (double) source.getWidth();  
			        // Width is fixed at 600 and height keeps the aspect ratio, e.g. 1200x800 gives
			        // ratio 0.667 and a 600x400 result. Images under 600 wide, and heights that
			        // truncate to 0, keep the source.
			        int targetHeight = (int) (600 * aspectRatio);  
			        if(targetHeight != 0){  
			            Bitmap result = Bitmap.createScaledBitmap(source, 600, targetHeight, false);  
			            // The source is recycled only when a new bitmap came back, because
			            // recycling the bitmap being returned would leave nothing to draw.
			            if(result != source){  
			                //Same bitmap is returned if sizes are the same  
			                source.recycle();  
			            }  
			            return result;  
			        }else{  
			            return source;  
			        }  
			    } 
		    }  
		  
		    // Picasso uses this key to tell transformations apart; it is the same for every image.
		    @Override public String key() {  
		        return "transformation" + " desiredWidth";  
		    }  
		};  
	}
}
