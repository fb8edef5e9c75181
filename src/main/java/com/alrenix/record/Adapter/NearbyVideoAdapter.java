/*
 * Shows each Points entry as a center-cropped thumbnail that Glide loads from its attach value,
 * and reuses the recycled ImageView when one is passed in. The list is kept by reference and not
 * copied.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrenix.record.entity.Points;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 地图上点开的一组记录，一行横排的缩略图
 */
public class NearbyVideoAdapter extends BaseAdapter {

	private final List<Points> list;
	private final Activity activity;

	public NearbyVideoAdapter(List<Points> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Points getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter's getView only returns ImageViews, so any view
		// recycled from it is one.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(activity);
			// Both sides are 200 raw pixels, not dp.
			image.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Glide cancels an earlier load into the same view when a new one starts, so a recycled
		// thumbnail does not get a stale image.
		Glide.with(activity).load(list.get(position).getAttach()).into(image);
		return image;
	}
}
