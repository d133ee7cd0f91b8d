/*
 * Displays a swipeable gallery of images passed in the launching intent, opened at a chosen image.
 * loadViewLayout reads the image list and current image from the extras, finds that image's index
 * and sets the page counter. initView then attaches the adapter and jumps to that index, so it
 * depends on both fields being set first. Each page is a zoomable PhotoView filled asynchronously
 * by the inherited image loader, and onPageSelected keeps the "n/total" title in step.
 */
package com.jalbetia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.bean.ImageBean;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.Tools;
import com.jalbetia.view.JazzyViewPager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class WatchPhotoActivity extends BaseActivitySwipeBack implements View.OnClickListener,ViewPager.OnPageChangeListener {
	
	private JazzyViewPager mViewPager;
	private TextView mTitle;

	private List<ImageBean> images;
	private ImageBean mImageBean;

	/**
	 * Index of the image to open; stays 0 when no list entry matches the current image's id.
	 */
	private int curPosition = 0;
	private int curId;

	@Override
	protected void initView() {
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		mViewPager.setEnabled(false);
		mViewPager.setAdapter(new MyAdapter());
		// Selecting the item after setAdapter lets the pager open on curPosition.
		mViewPager.setCurrentItem(curPosition);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_watch_photo);
		mTitle = (TextView) findViewById(R.id.nav_title);
		findViewById(R.id.back).setOnClickListener(this);
		mTitle.setText(getString(R.string.app_watch_photo));
		mViewPager = (JazzyViewPager) findViewById(R.id.watch_viewpager);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		images = (List<ImageBean>) bundle.getSerializable("imageUrl");
		mViewPager.setOnPageChangeListener(this);
		mImageBean = (ImageBean) bundle.getSerializable("curImage");
		// The scan does not stop at a match, so if ids repeat, the last matching index wins.
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).getId() == mImageBean.getId()) {
				curPosition = i;
			}
		}
		// Integer addition runs before string concatenation, so index 2 of 5 images shows "3/5".
		mTitle.setText(curPosition + 1 + "/" + images.size());
		mViewPager.setCurrentItem(curPosition);

	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view is made per page, zoom limited to 1x–4x, and added at full size before
			// its bitmap arrives.
			final PhotoView imageView = new PhotoView(WatchPhotoActivity.this);
			imageView.setMaximumScale(4f);
			imageView.setMinimumScale(1f);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setAdjustViewBounds(true);

			mImageLoader.loadImage(images.get(position).getUrl(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The loaded bitmap goes through Tools.getScaledBitmap before display.
					imageView.setImageBitmap(Tools.getScaledBitmap(WatchPhotoActivity.this, loadedImage));
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check suffices and
			// destroyItem can remove that object directly.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {
		if(netCode==NetWorkReceiver.NetState.NET_WIFI){
			mImageLoader.denyNetworkDownloads(false);
		}else{
			// Off Wi-Fi, network images load only while the Wi-Fi-only setting is off.
			mImageLoader.denyNetworkDownloads(mPreference.getBoolean("iswifidownload", false));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}

	@Override
	public void onPageSelected(int position) {
		mTitle.setText(position + 1 + "/" + images.size());
	}
	
}
