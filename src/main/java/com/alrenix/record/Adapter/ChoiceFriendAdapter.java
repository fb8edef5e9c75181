/*
 * Binds a list of FriendItem objects to list rows, one friend per row, showing the avatar loaded
 * by address through the Universal Image Loader singleton and the user name. Rows are recycled: a
 * view holder stored in each row's tag caches the two child views, so findViewById runs only once
 * per inflated row.
 */
package com.alrenix.record.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.record.R;
import com.alrenix.record.entity.FriendItem;

import java.util.List;

public class ChoiceFriendAdapter extends BaseAdapter {

	/**
	 * Held by reference and read on every call, so it must be non-null, and changes the caller
	 * makes appear only after the list is told to refresh.
	 */
	private List<FriendItem> friendList;
	private Context context;

	public ChoiceFriendAdapter(List<FriendItem> friendList, Context context) {
		this.friendList = friendList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_list_item, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		FriendItem i = friendList.get(position);
		// ImageLoader must be initialized before the first row is drawn; displayImage replaces
		// whatever image a recycled row showed before.
		ImageLoader.getInstance().displayImage(i.getAvatar_file(),
				holderView.mImgHead);
		holderView.mTvName.setText(i.getUser_name());
		return convertView;
	}

	class HolderView {

		public ImageView mImgHead;
		public TextView mTvName;

		public HolderView(View convertView) {
			mImgHead = (ImageView) convertView.findViewById(R.id.user_headImage);
			mTvName = (TextView) convertView.findViewById(R.id.user_name_tv);
		}

	}

}
