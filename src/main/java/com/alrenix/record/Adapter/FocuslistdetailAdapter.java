/*
 * Shows a read-only list of followed users with an avatar and a name, recycling rows through a
 * HolderView kept in the view tag. setData replaces the list and clearData empties it in place.
 * Neither one redraws, so notifyDataSetChanged must follow.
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
import com.alrenix.record.entity.Follows;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.view.CircleImageView;

import java.util.List;

/**
 * 关注列表的adapter
 * 
 */
@SuppressWarnings("all")
public class FocuslistdetailAdapter extends BaseAdapter {
	private List<Follows.Followsbean> follows;
	private Context context;
	private ImageUtil imageUtil;

	public FocuslistdetailAdapter(List<Follows.Followsbean> follows, Context context) {
		this.follows = follows;
		this.context = context;
		imageUtil = ImageUtil.getInstance();
	}

	public void setData(List<Follows.Followsbean> followList) {
	    follows=followList;
    }

	public void clearData() {
		follows.clear();
	}

	@Override
	public int getCount() {
	    // Prints "go" and then the count to standard output on each call, all on one line.
	    System.out.print("go");
		System.out.print(String.valueOf(follows == null ? 0 : follows.size()));
		return follows != null ? follows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always null; entries must be read from the caller's list.
		return null;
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
		                R.layout.focus_list_item, null);
		        holderView = new HolderView(convertView);
		        convertView.setTag(holderView);
		    } else {
		        holderView = (HolderView) convertView.getTag(); 
		    }
		    // A null entry or a null avatar skips that update, so a recycled row can keep earlier
		    // content.
		    Follows.Followsbean bean = follows.get(position);
		    if (bean != null) {
		    	if (bean.getAvatar_file() != null) {
		    		// context must be an Activity for this cast.
		    		imageUtil.loadImg(bean.getAvatar_file(), holderView.user_headImage, (Activity) context);
		    	}
		    	holderView.user_name.setText(bean.getUser_name());
		    }
		return convertView;
	}

	class HolderView {
		public CircleImageView user_headImage;
		public TextView user_name;
		
		public HolderView(View v) {
			user_headImage = (CircleImageView) v
					.findViewById(R.id.user_headImage);
			user_name = (TextView) v.findViewById(R.id.user_name);
		}
	}
}
