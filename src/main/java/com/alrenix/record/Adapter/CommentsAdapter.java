/*
 * Lists comments one per row with avatar, user name, message and add time, reusing each row
 * through a view holder stored in its tag. Tapping either the name or the avatar opens
 * PersonalHomepageActivity for the comment's author. Inflation and navigation go through the
 * context, while image loading through ImageUtil uses the separate activity reference.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.record.Activity.PersonalHomepageActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.Good_Comments.Commentsbean;
import com.alrenix.record.face.MyEditText;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.view.MySecondListView;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {
	private List<Commentsbean> list;
	/**
	 * Inflates rows and starts the homepage activity; image loading uses the activity field
	 * instead.
	 */
	private Context context;
	private MyEditText edt_reply;
	private Activity activity;

	public CommentsAdapter(Context context, List<Commentsbean> list,Activity activity) {
		super();
		this.list = list;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data arrives; getItem
		// and getView still need a non-null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Commentsbean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comments, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Declared final so both click listeners below can capture this row's entry; each bind
		// installs fresh listeners, so a recycled row opens the author it now shows.
		final Commentsbean bean = list.get(position);
		ImageUtil.getInstance().loadImg(bean.getAvatar(), holderView.mImgHead, activity);
		holderView.mTvName.setText(bean.getUser_name());
		holderView.mTvContent.setText(bean.getMessage());
		holderView.item_comment_time.setText(bean.getAdd_time());
		holderView.mTvName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PersonalHomepageActivity.class);
				// The uid is passed as a String under "id", the key the homepage reads;
				// concatenating with "" does the conversion.
				intent.putExtra("id", bean.getUid()+"");
				context.startActivity(intent);
			}
		});
		// Same target as the name click, so the avatar and the name are two touch areas for one
		// action.
		holderView.mImgHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PersonalHomepageActivity.class);
				intent.putExtra("id", bean.getUid()+"");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the five child views of one comment row, looked up once per inflated row.
	 */
	class HolderView {
		public ImageView mImgHead;
		public TextView mTvName;
		public TextView mTvContent;
		public MySecondListView secondListView;
		public TextView item_comment_time;

		public HolderView(View convertView) {
			mImgHead = (ImageView) convertView
					.findViewById(R.id.item_speedpassiondetails_img_head);
			mTvName = (TextView) convertView
					.findViewById(R.id.item_speedpassiondetails_tv_name);
			mTvContent = (TextView) convertView
					.findViewById(R.id.item_speedpassiondetails_tv_content);
			secondListView = (MySecondListView) convertView.findViewById(R.id.lv_user_comment_replys);
			item_comment_time =  (TextView) convertView.findViewById(R.id.item_comment_time);
		}
	}

}
