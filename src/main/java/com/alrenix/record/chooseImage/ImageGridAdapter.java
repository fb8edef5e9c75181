/*
 * Shows each image of one album as a grid cell, with its local file as the picture and a tag view
 * shown only when isSelected is true. The list is kept by reference, so selection changes made
 * elsewhere appear after notifyDataSetChanged.
 */
package com.alrenix.record.chooseImage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrenix.record.R;
import com.alrenix.record.utils.ImageUtil;

import java.util.List;

/**
 * 一个相册里的图片，已选的打上标记
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ImageItem> mDataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
		}
		ImageItem item = mDataList.get(position);
		ImageUtil.getInstance().loadImg("file://" + item.sourcePath, (ImageView) convertView.findViewById(R.id.image), mContext);
		// Set on every bind in both directions, so a recycled cell never keeps the tag of the item
		// it showed before.
		convertView.findViewById(R.id.selected_tag).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
