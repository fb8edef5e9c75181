/*
 * Lays out a user's media items two per row, loading each attachment through ImageUtil. Tapping
 * either image opens SpeedPassionDetailsActivity with that item's question id. Row i shows list
 * items 2i on the left and 2i+1 on the right. getCount and getView both rely on this pairing, and
 * getItem plays no part in it.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrenix.record.Activity.SpeedPassionDetailsActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.MyVideosEntity;
import com.alrenix.record.utils.ImageUtil;

import java.util.List;

public class MyVideoAdapter extends BaseAdapter {
	private List<MyVideosEntity.MyVideosBean> list;
	private Activity context = null;
	ImageUtil imageUtil;

	public MyVideoAdapter(List<MyVideosEntity.MyVideosBean> list, Activity context) {
		this.list = list;
		this.context = context;
		imageUtil=ImageUtil.getInstance();
	}

	@Override
	public int getCount() {
		// Rounds up so that an odd count gets a half-filled last row: 5 items give (5+1)/2 = 3
		// rows, and the last row holds item 4 on the left only.
		return  (list == null) ? 0 : (list.size() +1 )/2;
	}

	@Override
	public Object getItem(int position) {
		// A row holds up to two beans, so no single item is returned here; getView reads the list
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		final HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myvideo_item_layout, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		//左边item
		final MyVideosEntity.MyVideosBean bean = list.get(i * 2);
		if(bean!=null) {
			if(bean.getIs_image().equals("0")){
				holderView.item_play_left.setVisibility(View.VISIBLE);//video
			}else{
				holderView.item_play_left.setVisibility(View.INVISIBLE);//photo
			}
			imageUtil.loadImg(bean.getAttach(), holderView.item_myvideo_image_left,context);
		}

		//默认右边item不可见
		holderView.item_myvideo_image_right.setVisibility(View.INVISIBLE);
		// Both right-hand views are reset because a recycled row may have shown a right item;
		// without this, a half-filled last row would show stale content.
		holderView.item_play_right.setVisibility(View.INVISIBLE);

		//判断右边item是否需要显示
		if (list.size() > i * 2 + 1) {
			// With 5 items, row 2 checks 5 > 5, which fails, so its right side stays hidden.
			holderView.item_myvideo_image_right.setVisibility(View.VISIBLE);
			holderView.item_play_right.setVisibility(View.VISIBLE);
			final MyVideosEntity.MyVideosBean bean1 = list.get(i*2 + 1);
			if(bean1 != null) {
				// The play marker was just made visible; this is_image check then sets its final
				// state.
				if(bean1.getIs_image().equals("0")){
					holderView.item_play_right.setVisibility(View.VISIBLE);//video
				}else{
					holderView.item_play_right.setVisibility(View.INVISIBLE);//photo
				}
				imageUtil.loadImg(bean1.getAttach(), holderView.item_myvideo_image_right,context);

			}
			// The right listener is attached only when a right item exists, and it captures this
			// bind's bean1.
			holderView.item_myvideo_image_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(context,SpeedPassionDetailsActivity.class);
					intent.putExtra("id",bean1.question_id);
					context.startActivity(intent);
				}
			});
		}
		holderView.item_myvideo_image_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,SpeedPassionDetailsActivity.class);
				intent.putExtra("id",bean.question_id);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the four views of a two-item row: two images and their play markers.
	 */
	class HolderView {
		public ImageView item_myvideo_image_left, item_myvideo_image_right,item_play_left,item_play_right;

		public HolderView(View v) {
			item_myvideo_image_left = (ImageView) v.findViewById(R.id.item_myvideo_image_left);
			item_myvideo_image_right = (ImageView) v.findViewById(R.id.item_myvideo_image_right);
			item_play_left = (ImageView) v.findViewById(R.id.play_left);
			item_play_right = (ImageView) v.findViewById(R.id.play_right);
		}
	}
}
