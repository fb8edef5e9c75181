/*
 * Shows the selected images from a list kept by reference, plus one trailing cell while the count
 * is below the limit. That cell shows the add view with no picture, and getItem returns null for
 * it.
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
 * 发表页的图片网格：已选的图片，不足 MAX_IMAGE_SIZE 张时最后一格是"添加"
 */
public class ImagePublishAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ImageItem> mDataList;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getCount() {
		// With a limit of 3, two images give three cells, the last being the add cell; three
		// images give three cells and no add cell.
		return getDataSize() < CustomConstants.MAX_IMAGE_SIZE ? getDataSize() + 1 : getDataSize();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so callers get null for it.
		return position < getDataSize() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish_grid, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
		View add = convertView.findViewById(R.id.item_grid_add);
		// position equals the data size only for the add cell, which exists only below the limit.
		if (position == getDataSize()) {
			add.setVisibility(View.VISIBLE);
			// Clears any picture a recycled image cell may still hold.
			image.setImageDrawable(null);
		} else {
			add.setVisibility(View.GONE);
			ImageUtil.getInstance().loadImg("file://" + mDataList.get(position).sourcePath, image, mContext);
		}
		return convertView;
	}
}
