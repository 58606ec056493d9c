/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, starting at
 * a chosen page. onCreate runs parseIntent, updateTitle, initView and initData in that order,
 * because the counter text and the adapter both need the intent fields read first.
 * SamplePagerAdapter builds one zoomable PhotoView page per URL and loads it through the image
 * loader singleton with disk caching on. The save button relies on that cache to find the current
 * page's file. Tapping the photo, outside it, or the pager background closes the activity.
 */
package com.evlalor.jianzhi.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.widget.PicSaveDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPicturePreviewActivity extends NormalActivity {
	private ViewPager mViewPager;
	private TextView mCurrentImgIndex;
	/**
	 * Stays null when the intent has no "imgUrl" extra, and count then keeps its default 0.
	 */
	private List<String> imgUrlList;
	/**
	 * Zero-based starting page from the "index" extra, default 0. It is shown one-based, so index
	 * 2 with five URLs shows "3/5".
	 */
	private int index;
	private int count;
	private String title;
	private Button saveBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, since updateTitle, initView and initData all read the fields it fills.
		parseIntent();
		updateTitle();
		initView();
		initData();
	}

	public void parseIntent(){
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		index = intent.getIntExtra("index", 0);
		imgUrlList = intent.getStringArrayListExtra("imgUrl");
		if (imgUrlList != null) {
			count = imgUrlList.size();
		}
	}
	
	public void updateTitle(){
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
	}
	
	@Override
	public boolean showTitle() {
		return false;
	}

	public void initView(){
		// The view lookups below depend on this layout being in place.
		setContentLayoutId(R.layout.debug_activity_image);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mCurrentImgIndex = (TextView) findViewById(R.id.mCurrentImgIndex);
		mCurrentImgIndex.setText((index + 1) + "/" + count);
		saveBtn = (Button) findViewById(R.id.mSaveBtn);
	}
	
	public void initData(){
		mViewPager.setAdapter(new SamplePagerAdapter(this, imgUrlList));
		// Set after the adapter, because the pager can only move to pages its adapter supplies.
		mViewPager.setCurrentItem(index);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only later page changes reach this listener, since it is added after
				// setCurrentItem; the initial counter text comes from initView.
				mCurrentImgIndex.setText((position + 1) + "/" + count);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		mViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the file for the current page's URL in the image loader's disk cache. This
				// works only because the adapter's options enable cacheOnDisk.
				File file = ImageLoader.getInstance().getDiskCache().get(imgUrlList.get(mViewPager.getCurrentItem()));
		        PicSaveDialog.saveImageToGallery(JZApplication.getInstance(), file);
			}
		});
	}
	
	/**
	 * Creates pages lazily from its own copy of the URL list; each page's root view is also the
	 * key object the pager passes back to destroyItem and isViewFromObject.
	 */
	static class SamplePagerAdapter extends PagerAdapter {
		/**
		 * Filled by copying, so later changes to the caller's list do not change the page count; a
		 * null list leaves it empty.
		 */
		private List<String> mImgUrls = new ArrayList<String>();
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		private final BaseActivity mBaseActivity;

		public SamplePagerAdapter(BaseActivity baseActivity, List<String> imgUrls) {
			this.mBaseActivity = baseActivity;
			inflater = LayoutInflater.from(this.mBaseActivity);
	        // Each load clears the view first, shows load_failed on error, caches to disk, and
	        // decodes in RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). It also follows
	        // EXIF orientation and fades in over 300 ms.
	        options = new DisplayImageOptions.Builder()
	        .showImageOnFail(R.drawable.load_failed)
	        .resetViewBeforeLoading(true)
	        .cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300))
			.considerExifParams(true)
	        .build();
	        
	        if (imgUrls != null) {
	        	mImgUrls.clear();
	        	mImgUrls.addAll(imgUrls);
	        }
		}

		@Override
		public int getCount() {
			return mImgUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Inflated without a parent, so it is attached to the container explicitly below.
			final View mPictureContainer = inflater.inflate(R.layout.viewpager_item_bigpicture, null);
			PhotoView photoView = (PhotoView) mPictureContainer.findViewById(R.id.mPicture);
			final ProgressBar  progressBar = (ProgressBar) mPictureContainer.findViewById(R.id.loading);

			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (mBaseActivity != null) {
						mBaseActivity.finish();
					}
				}
				public void onOutsidePhotoTap() {
					if (mBaseActivity != null) {
						mBaseActivity.finish();
					}
				}
			});

			// 点击背景关闭
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBaseActivity != null) {
						mBaseActivity.finish();
					}
				}
			});
			
			// The progress bar is shown when loading starts and hidden on both failure and
			// success, so it never stays visible after a finished load.
			ImageLoader.getInstance().displayImage(mImgUrls.get(position), photoView, options, new SimpleImageLoadingListener(){
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
					mPictureContainer.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.black));
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					mPictureContainer.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.black));
				}
			});

			// The returned view must be the one added, because isViewFromObject compares them by
			// identity.
			container.addView(mPictureContainer, 0);
			return mPictureContainer;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
