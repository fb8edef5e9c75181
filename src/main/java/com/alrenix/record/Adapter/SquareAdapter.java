/*
 * Binds a list of AttachmentBean items to ListView rows, each showing a title, a "more" link and
 * up to two thumbnails taken from the first and second entries of the bean's recommend_video list.
 * getView reuses rows through a HolderView kept in the view's tag, so each branch sets the
 * visibility of both thumbnails and play icons again for the new bean. Tapping a thumbnail opens
 * SpeedPassionDetailsActivity with that entry's video id and an is_image flag, and tapping "more"
 * opens SpeedPassionActivity with the bean's title and id. Images are loaded through the shared
 * ImageUtil instance, with the activity passed along.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.record.Activity.SpeedPassionActivity;
import com.alrenix.record.Activity.SpeedPassionDetailsActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.AttachmentEntity.AttachmentBean;
import com.alrenix.record.entity.AttachmentEntity.AttachmentBean.Recommend_video;
import com.alrenix.record.utils.ImageUtil;

import java.util.List;

public class SquareAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	/**
	 * Stored as given, not copied, so changes the caller makes show up after notifyDataSetChanged;
	 * it may be null, and getCount then reports no rows.
	 */
	private List<AttachmentBean> list;
	private ImageUtil imageUtil;

	public SquareAdapter(Context context, Activity activity, List<AttachmentBean> list) {
		this.context = context;
		this.activity = activity;
		this.list = list;
		imageUtil = ImageUtil.getInstance();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list never asks getView for a position in that
		// case.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: positions are expected to lie within getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A new row builds its HolderView once and stores it in the tag; a recycled row reads it
		// back, so the view lookups run once per row view.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_square, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}	
		// Final so the click listeners below capture this position's bean; each bind installs new
		// listeners, so a recycled row opens the bean it now shows.
		final AttachmentBean bean = list.get(position);
		// The left slot shows the first recommendation and is only filled when the list has at
		// least one entry.
		if (bean.getRecommend_video() != null && !bean.getRecommend_video().equals("null")
				&& !bean.getRecommend_video().isEmpty()) {
			Recommend_video Lfet_video = bean.getRecommend_video().get(0);					
			if (Lfet_video != null) {
				holderView.mImgLeftPlay.setVisibility(View.VISIBLE);
				// An is_image of 0 keeps the play icon visible; any other value hides it, so only
				// entries with is_image 0 show the play icon.
				if (Lfet_video.getIs_image() == 0) {
					holderView.mImgLeftPlay.setVisibility(View.VISIBLE);
				} else {
					holderView.mImgLeftPlay.setVisibility(View.INVISIBLE);
				}
				holderView.mImgLeft.setVisibility(View.VISIBLE);
				imageUtil.loadImg(Lfet_video.getAttach(), holderView.mImgLeft,
						activity);
			}
		} else {
			// No recommendation: the left slot is hidden too, so a recycled row does not keep the
			// previous bean's thumbnail.
			holderView.mImgLeft.setVisibility(View.INVISIBLE);
			holderView.mImgLeftPlay.setVisibility(View.INVISIBLE);
		}							
		// The right slot needs at least two entries; with exactly one, the left thumbnail is shown
		// and the right thumbnail and icon are hidden.
		if (bean.getRecommend_video() != null && bean.getRecommend_video().size() >= 2) {
			Recommend_video Right_video = bean.getRecommend_video().get(1);
			if (Right_video != null) {
				holderView.mImgRightPlay.setVisibility(View.VISIBLE);
				if (Right_video.getIs_image() == 0) {
					holderView.mImgRightPlay.setVisibility(View.VISIBLE);
				} else {
					holderView.mImgRightPlay.setVisibility(View.INVISIBLE);
				}
				holderView.mImgRight.setVisibility(View.VISIBLE);
				imageUtil.loadImg(Right_video.getAttach(), holderView.mImgRight,
						activity);
			}	
		}else{
			holderView.mImgRight.setVisibility(View.INVISIBLE);
			holderView.mImgRightPlay.setVisibility(View.INVISIBLE);
		}
			holderView.mTvTitle.setText(bean.getTitle());
		holderView.mTvMove.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SpeedPassionActivity.class);
				// The receiving screen gets the trimmed title under "title" and the bean id under
				// "category_id".
				intent.putExtra("title", bean.getTitle().toString().trim());
				intent.putExtra("category_id", bean.getId());
				context.startActivity(intent);
			}
		});
		holderView.mImgLeft.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The size is checked again when tapped rather than relying on the check done at
				// bind time.
				if (bean.getRecommend_video() != null) {
					if (bean.getRecommend_video().size() >= 1) {
						Intent intent = new Intent(context,
								SpeedPassionDetailsActivity.class);
						intent.putExtra("id", bean.getRecommend_video().get(0)
								.getVideo_id());
						// Sent as a boolean: true when the entry's is_image is nonzero, e.g.
						// is_image 0 sends false.
						intent.putExtra("is_image",
								bean.getRecommend_video().get(0).getIs_image() != 0);
						context.startActivity(intent);
					}				
				}
			}
		});	
		holderView.mImgRight.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if (bean.getRecommend_video() != null) {
					if (bean.getRecommend_video().size() >= 2) {
						Intent intent = new Intent(context,
								SpeedPassionDetailsActivity.class);
						intent.putExtra("id", bean.getRecommend_video().get(1)
								.getVideo_id());
						intent.putExtra("is_image",
								bean.getRecommend_video().get(1).getIs_image() != 0);
						context.startActivity(intent);
					}					
				}
			}
		});				
		return convertView;
	}

	class HolderView {
		public LinearLayout mLinPic;
		public TextView mTvTitle, mTvMove;
		public ImageView mImgLeft, mImgRight;// 左右显示缩略图
		public ImageView mImgLeftPlay, mImgRightPlay;// 左右显示播放按钮
		
		public HolderView(View v) {
			mTvTitle = (TextView) v.findViewById(R.id.item_square_tv_title);
			mTvMove = (TextView) v.findViewById(R.id.item_square_tv_move);
			mImgLeft = (ImageView) v.findViewById(R.id.item_square_image_left);
			mImgLeftPlay= (ImageView) v.findViewById(R.id.item_square_image_left_play);
			mImgRight = (ImageView) v.findViewById(R.id.item_square_image_right);
			mImgRightPlay= (ImageView) v.findViewById(R.id.item_square_image_right_play);
			mLinPic = (LinearLayout) v.findViewById(R.id.item_square_lin);
			// The picture row's height is half of MyApplication.mWidth scaled by 9/16 in integer
			// steps, e.g. 1080 gives 540 * 9 / 16 = 303; side margins are 30 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyApplication.mWidth / 2 * 9 / 16);
			params.setMargins(30, 0, 30, 0);
			mLinPic.setLayoutParams(params);
			
		}
	}

}
