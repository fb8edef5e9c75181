/*
 * Pages through banner entries, one center-cropped ImageView per page loaded from the entry's
 * icon. initData replaces the whole list and notifies the pager, instantiateItem creates pages,
 * and destroyItem removes them, with each ImageView also serving as its page's key.
 */
package com.alrenix.record.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrenix.record.entity.BannerBean;
import com.alrenix.record.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张图片（BannerBean 的 icon）
 */
public class MarketGoodsViewPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<BannerBean> list = new ArrayList<BannerBean>();

	public MarketGoodsViewPagerAdapter(Context context) {
		this.context = context;
	}

	/** 换成这些图片并刷新 */
	public void initData(List<BannerBean> data) {
		// Cleared first so that repeated calls replace the pages instead of appending to them;
		// null data leaves the pager empty.
		list.clear();
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the ImageView itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageUtil.getInstance().loadImg(list.get(position).getIcon(), imageView, context);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
