/*
 * Binds a list of replies to rows that show avatar, name, message and formatted time, and reuses
 * each inflated row through a holder stored in its view tag. Tapping a reply's name starts
 * PersonalHomepageActivity with that reply's uid in the "id" extra. The list is kept by reference,
 * so whoever changes it must call notifyDataSetChanged before the rows update.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.record.Activity.PersonalHomepageActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.CommentAnswerEntity.SecondLive;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.utils.TimeUtil;

import java.util.List;

/**
 * 评论下的回复列表：头像、名字、内容和时间，点名字进入个人主页
 */
public class CommentReplyAdapter extends BaseAdapter {
	private List<SecondLive> list;
	private Context context;
	/**
	 * activity serves only as the context for image loading, while context inflates rows and
	 * starts the profile screen.
	 */
	private Activity activity;

	public CommentReplyAdapter(Context context, List<SecondLive> list, Activity activity) {
		this.list = list;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public SecondLive getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			// With a null parent the layout attributes of the row's root element are dropped, and
			// the list applies its default ones.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Final so the click listener below can capture it; a fresh listener is set on every bind,
		// so a recycled row opens the profile of the reply it now shows and not the one it showed
		// before.
		final SecondLive bean = list.get(position);
		ImageUtil.getInstance().loadImg(bean.getAvatar(), holderView.mImgHead, activity);
		holderView.mTvName.setText(bean.getUser_name());
		holderView.mTvContent.setText(bean.getMessage());
		holderView.mTvTime.setText(TimeUtil.data(bean.getAdd_time()));
		holderView.mTvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalHomepageActivity.class);
				intent.putExtra("id", bean.getUid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the four child views, looked up once per inflated row instead of on every bind.
	 */
	class HolderView {
		public ImageView mImgHead;
		public TextView mTvName;
		public TextView mTvContent;
		public TextView mTvTime;

		public HolderView(View v) {
			mImgHead = (ImageView) v.findViewById(R.id.item_comment_reply_img_head);
			mTvName = (TextView) v.findViewById(R.id.item_comment_reply_tv_name);
			mTvContent = (TextView) v.findViewById(R.id.item_comment_reply_tv_content);
			mTvTime = (TextView) v.findViewById(R.id.item_comment_reply_tv_time);
		}
	}
}
