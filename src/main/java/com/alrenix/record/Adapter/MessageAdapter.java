/*
 * Feeds a message list in which each row shows an avatar, a name, the last message and a time.
 * Each row is placed in a mine or an other layout by comparing the stored uid with the message's
 * uid. A fresh row is inflated for every position, so convertView is never reused. addMoreMainItem
 * appends later pages to the same list.
 */
package com.alrenix.record.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.MessageItem;

import java.util.List;

/**
 * 消息中心的adapter
 * 
 */
@SuppressLint("NewApi")
public class MessageAdapter extends BaseAdapter {

	private List<MessageItem> messageList;
	private Context context;

	public MessageAdapter(List<MessageItem> messageList, Context context) {
		this.messageList = messageList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// messageList must not be null, since there is no check here.
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		View view = null;
		MessageItem message = messageList.get(position);

		// The stored uid must not be null, since equals is called on it; an equal uid picks the
		// mine layout.
		if (MyApplication.getInstance()
				.getSharedPreferences("uid", null)
				.equals(message.getUid())) {

			view = LayoutInflater.from(context).inflate(
			        R.layout.chat_mine_text_message_item, null);
			
			holderView = new HolderView(view);
			view.setTag(holderView);
		} else {

			view = LayoutInflater.from(context).inflate(
					R.layout.chat_other_text_message_item, null);
			holderView = new HolderView(view);
			view.setTag(holderView);
		}
		

		// Both layouts must hold the four ids that HolderView looks up, since the same fill code
		// runs for either.
		ImageLoader.getInstance().displayImage(
				message.getAvatar_file(), holderView.mImgHead);
		holderView.mTvName.setText(
				message.getUser_name());
		holderView.mTvContent.setText(
				message.getLast_message());
		holderView.mTvTime.setText(
				message.getUpdate_time());
		return view;
	}

	public void addMoreMainItem(List<MessageItem> letterBeanList2) {
		// Appends the items one by one to the list held, without notifyDataSetChanged.
		for (MessageItem param : letterBeanList2) {
			messageList.add(param);
		}
	}

	class HolderView {
		public ImageView mImgHead;
		public TextView mTvName;
		public TextView mTvContent;
		public TextView mTvTime;

		public HolderView(View v) {
			mImgHead = (ImageView) v.findViewById(R.id.user_headImage);
			mTvName = (TextView) v.findViewById(R.id.user_name_tv);
			mTvContent = (TextView) v.findViewById(R.id.content_tv);
			mTvTime = (TextView) v.findViewById(R.id.time_ago_tv);
		}
	}

}
