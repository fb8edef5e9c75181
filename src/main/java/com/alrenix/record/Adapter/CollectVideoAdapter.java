/*
 * Shows collected posts two per row: row p draws entry 2p on the left and, when it exists, entry
 * 2p+1 on the right. For each side it loads the attachment image and the publisher avatar through
 * ImageUtil, sets the publisher name, and shows a play icon when is_image is "0". Tapping a side
 * opens SpeedPassionDetailsActivity with that entry's question_id under "id". Rows are recycled
 * through a view holder kept in the row's tag.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.record.Activity.SpeedPassionDetailsActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.CollectVideosEntity.CollectVideosBean;
import com.alrenix.record.utils.ImageUtil;

import java.util.List;

public class CollectVideoAdapter extends BaseAdapter {

	private List<CollectVideosBean> videoList;
	private Activity context;
	private ImageUtil imageUtil;

	public CollectVideoAdapter(List<CollectVideosBean> videoList,
			Activity context) {
		this.videoList = videoList;
		this.context = context;
		imageUtil = ImageUtil.getInstance();
	}

	/**
	 * Replaces the backing list without notifying; the caller must call notifyDataSetChanged for
	 * the list to redraw.
	 */
	public void setData(List<CollectVideosBean> videoList) {
		this.videoList = videoList;
	}

	/**
	 * Empties the list object in place, so any caller holding the same list sees it empty too,
	 * then redraws.
	 */
	public void clearData() {
		videoList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Two entries per row, rounded up: 5 entries give (5+1)/2 = 3 rows, the last holding only
		// entry 4 on the left; a null list gives no rows.
		return videoList == null ? 0 : (videoList.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collectvideo_item_layout, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// The left entry always exists because getCount rounds up, e.g. row 2 of 5 entries reads
		// index 4.
		final CollectVideosBean bean = videoList.get(position * 2);
		if (bean != null) {
			// Only an is_image of "0" shows the play icon; the left icon is removed with GONE,
			// while the right one below is only hidden with INVISIBLE.
			if (bean.getIs_image().equals("0")) {
				holderView.play_left.setVisibility(View.VISIBLE);
			} else {
				holderView.play_left.setVisibility(View.GONE);
			}
			imageUtil.loadImg(bean.getAttachs(), holderView.item_myvideo_image_left, context);
			imageUtil.loadImg(bean.getAvatar(), holderView.user_headImage_left, context);
			holderView.user_name_left.setText(bean.getPublished_username());
		}

		// Hide the whole right side first because a recycled row may still show another row's
		// right entry; it stays hidden when this row has only a left entry.
		holderView.item_myvideo_image_right.setVisibility(View.INVISIBLE);
		holderView.play_right.setVisibility(View.INVISIBLE);
		holderView.rel_right.setVisibility(View.INVISIBLE);
		// True for every row except the last row of an odd-length list, e.g. with 5 entries row 2
		// would need index 5, which does not exist.
		if (videoList.size() > position * 2 + 1) {
			holderView.rel_right.setVisibility(View.VISIBLE);
			holderView.item_myvideo_image_right.setVisibility(View.VISIBLE);
			holderView.play_right.setVisibility(View.VISIBLE);
			final CollectVideosBean bean1 = videoList.get(position * 2 + 1);
			if (bean1 != null) {
				if (bean1.getIs_image().equals("0")) {
					holderView.play_right.setVisibility(View.VISIBLE);
				} else {
					holderView.play_right.setVisibility(View.INVISIBLE);
				}
				imageUtil.loadImg(bean1.getAttachs(), holderView.item_myvideo_image_right, context);
				imageUtil.loadImg(bean1.getAvatar(), holderView.user_headImage_right, context);
				holderView.user_name_right.setText(bean1.getPublished_username());
			}
			// Each bind installs a new listener capturing this row's right entry, so a recycled
			// row opens the entry it now shows; an INVISIBLE side receives no taps.
			holderView.rel_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,SpeedPassionDetailsActivity.class);
					intent.putExtra("id",bean1.question_id);
					context.startActivity(intent);
				}
			});
		}
		// Installed on every bind, so the left side of a recycled row opens the entry it currently
		// shows.
		holderView.rel_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SpeedPassionDetailsActivity.class);
				intent.putExtra("id",bean.question_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the ten child views of one two-column row, looked up once when the row is inflated.
	 */
	class HolderView {
		public ImageView item_myvideo_image_left;
		public ImageView play_left;
		public ImageView user_headImage_left;
		public TextView user_name_left;
		public ImageView item_myvideo_image_right;
		public ImageView play_right;
		public ImageView user_headImage_right;
		public TextView user_name_right;
		public RelativeLayout rel_right;
		public RelativeLayout rel_left;

		public HolderView(View convertView) {
			item_myvideo_image_left = (ImageView) convertView
					.findViewById(R.id.item_myvideo_image_left);
			play_left = (ImageView) convertView.findViewById(R.id.play_left);
			user_headImage_left = (ImageView) convertView
					.findViewById(R.id.user_headImage_left);
			user_name_left = (TextView) convertView
					.findViewById(R.id.user_name_left);
			item_myvideo_image_right = (ImageView) convertView
					.findViewById(R.id.item_myvideo_image_right);
			play_right = (ImageView) convertView.findViewById(R.id.play_right);
			user_headImage_right = (ImageView) convertView
					.findViewById(R.id.user_headImage_right);
			user_name_right = (TextView) convertView
					.findViewById(R.id.user_name_right);
			rel_right = (RelativeLayout) convertView
					.findViewById(R.id.rel_right);
			rel_left = (RelativeLayout) convertView.findViewById(R.id.rel_left);
		}

	}

}
