package com.alrenix.record.Activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrenix.record.R;
import com.alrenix.record.image.ActivitydownloadGallery;

/**
 * 翻看图片：extra "photos" 是全部图片，"index" 是先显示的一张，"isNet" 为 true 时是网址，否则是本地路径
 */
public class PhotoViewPagerActivity extends BaseActivity {

	private ViewPager viewPager;
	private String[] photos;
	private boolean isNet;

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_photo_viewpager);
	}

	@Override
	protected void initUI() {
		viewPager = getID(R.id.photo_viewpager);
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	@Override
	protected void initData() {
		photos = getIntent().getStringArrayExtra("photos");
		isNet = getIntent().getBooleanExtra("isNet", false);
		if (!isNet) { // 下载到手机的图片：加滤镜后发表
			setTitleRightText("编辑", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PhotoViewPagerActivity.this, ActivitydownloadGallery.class);
					// The pager's current item is read at click time, so the path sent is the
					// image shown now.
					intent.putExtra("source", photos[viewPager.getCurrentItem()]);
					startActivity(intent);
				}
			});
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing photos extra gives an empty pager instead of a crash.
				return photos == null ? 0 : photos.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, so the match is by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PhotoViewPagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageUtil.loadImg(isNet ? photos[position] : "file://" + photos[position], imageView, PhotoViewPagerActivity.this);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void initEvent() {
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	@Override
	protected void startFunction() {
		int index = getIntent().getIntExtra("index", 0);
		viewPager.setCurrentItem(index);
		// The title is set directly so it also appears for the starting page, not only after a
		// page change.
		showIndex(index);
	}

	private void showIndex(int position) {
		// Positions start at zero, so position 2 of 5 photos shows "3/5".
		setTitleText((position + 1) + "/" + viewPager.getAdapter().getCount());
	}
}
