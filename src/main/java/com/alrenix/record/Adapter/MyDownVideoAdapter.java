/*
 * Binds downloaded videos to rows showing a name and a thumbnail read from a file path, with play,
 * edit, delete and upload actions. Play, edit and upload each start another screen with the
 * video's path as an extra. Delete passes only the row position to an onDelListener supplied by
 * the owner, and MyDownPhotoAdapter reuses the same interface.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.alrenix.record.Activity.EditVideoActivity;
import com.alrenix.record.Activity.VideoViewActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.VideoInfoEntity;
import com.alrenix.record.video.GImportVideoActivity;

import java.io.File;
import java.util.List;

public class MyDownVideoAdapter extends BaseAdapter {
	private List<VideoInfoEntity.VideoInfoBean> list;
	private Activity context = null;
	/**
	 * Called without a null check on every delete tap, so it must be non-null.
	 */
	private onDelListener delListener;

	public MyDownVideoAdapter(List<VideoInfoEntity.VideoInfoBean> list,
			Activity context,onDelListener delListener) {
		this.list = list;
		this.context = context;
		this.delListener = delListener;
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mydownvideo, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final VideoInfoEntity.VideoInfoBean bean = list.get(position);
		holderView.Name.setText(bean.getDisplayName());
		// The thumbnail is wrapped as a file URI, so getThumbnail must return a local file path.
		holderView.mImg.setImageURI(Uri.fromFile(new File((bean.getThumbnail()))));
		// Captured once per bind, so the play tap uses the path the row was bound with.
		final String path = bean.getPath();
		holderView.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditVideoActivity.class);
				intent.putExtra("source", bean.path);
				Log.i("TAG",bean.path);
				// Rows in this list always send zipflag as the fixed string "0".
				intent.putExtra("zipflag", "0");
				context.startActivity(intent);
			}
		});
		holderView.play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoViewActivity.class);
				intent.putExtra("path",path);
				Log.i("TAG",path);
				context.startActivity(intent);
			}
		});
		holderView.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This adapter neither changes its list nor refreshes itself; the listener decides
				// what deleting means.
				delListener.doFile(position);
			}
		});
		holderView.upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GImportVideoActivity.class);
				intent.putExtra("source", bean.path);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class HolderView {
		public ImageView mImg;
		public ImageView play;
		public ImageView edit;
		public ImageView del;
		public TextView Name;
		public Button upload;
		public HolderView(View v) {
			mImg = (ImageView) v.findViewById(R.id.item_collisionvideo_img);
			play = (ImageView)  v.findViewById(R.id.play);
			edit = (ImageView)  v.findViewById(R.id.edit_video);
			del = (ImageView)  v.findViewById(R.id.delete_video);
			Name = (TextView)  v.findViewById(R.id.name);
			upload =(Button)v.findViewById(R.id.upload);
		}
	}
	/**
	 * Shared callback for both download adapters; position indexes the list the adapter was built
	 * with.
	 */
	public interface onDelListener{
		void doFile(int position);
	}
}
