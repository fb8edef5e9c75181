/*
 * Binds CommentEntity objects to rows showing an image, the user name, the answer text and the add
 * time, one entry per row, reusing rows through a view holder kept in each row's tag. Images load
 * through the shared ImageUtil instance, which is given the context cast to Activity.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenix.record.R;
import com.alrenix.record.entity.CommentEntity;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.view.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<CommentEntity> commentList;
	private LayoutInflater inflater;
	/**
	 * Must be an Activity: getView casts it for every image load, and any other Context fails with
	 * ClassCastException.
	 */
	private Context context;
	private ImageUtil imageUtil;
	public CommentAdapter(Context context, List<CommentEntity> commentList) {
		inflater = LayoutInflater.from(context);
		this.commentList = commentList;
		this.context = context;
		imageUtil = ImageUtil.getInstance();
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is held by reference, so entries the caller adds show
		// after notifyDataSetChanged.
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentEntity de = commentList.get(position);
		HolderView holderView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.private_letter_list_item, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// With a null attachment the empty address clears what a recycled row showed before.
		if(de.getAttch()!=null){
			// The attachment address, not a separate avatar field, is what fills the head image.
			imageUtil.loadImg(de.getAttch(), holderView.user_headImage, (Activity)context);
		} else {
			imageUtil.loadImg(null, holderView.user_headImage, (Activity)context);
		}
		holderView.user_name_tv.setText(de.getUser_name());
		holderView.content_tv.setText(de.getAnswer_content());
		// The add time is shown exactly as stored, with no formatting here.
		holderView.time_ago_tv.setText(de.getAdd_time());
		return convertView;
	}

	class HolderView {
		public CircleImageView user_headImage;
		public TextView user_name_tv;
		public TextView content_tv;
		public TextView time_ago_tv;

		public HolderView(View convertView) {
			user_headImage = (CircleImageView) convertView
					.findViewById(R.id.user_headImage);
			user_name_tv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			time_ago_tv = (TextView) convertView
					.findViewById(R.id.time_ago_tv);
		}

	}

}
