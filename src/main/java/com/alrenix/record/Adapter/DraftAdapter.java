/*
 * Lists saved draft videos, one per row with a time label and a thumbnail decoded from the draft's
 * first-frame bytes. The whole draft list is persisted by Java serialization to one file,
 * video.obj, under an ObjectVideos directory in the application cache; deleting a row removes the
 * draft and rewrites that file. Other taps play the video in ShowVideoActivity or hand it to
 * ShareVideoActivity.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.record.Activity.ShareVideoActivity;
import com.alrenix.record.Activity.ShowVideoActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.DraftEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

public class DraftAdapter extends BaseAdapter {

	private List<DraftEntity> draftEntities;
	private Activity context;
	
	/**
	 * Starts as the directory path and is reassigned by the constructor to the video.obj file
	 * inside it, which fileSave overwrites.
	 */
	public File storagePath = new File(MyApplication.getInstance().getCacheFile()+"ObjectVideos/");

	public DraftAdapter(List<DraftEntity> draftEntities, Activity context) {
		storagePath.mkdirs();
		if (!storagePath.exists()) {
			storagePath.mkdirs();
		}
		// From here on storagePath names the file, not the directory; the directory must exist for
		// FileOutputStream to create the file.
		storagePath = new File(storagePath, "video.obj");
		this.draftEntities = draftEntities;
		this.context = context;
	}

	/**
	 * Appends to the current list without notifying, so the caller must refresh the view.
	 */
	public void addMoreMainItem(List<DraftEntity> videoList) {
		for (DraftEntity fc : videoList) {
			draftEntities.add(fc);
		}
	}

	public void setData(List<DraftEntity> videoList) {
		this.draftEntities = videoList;
	}
	
	public void clearData() {
		draftEntities.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return draftEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return draftEntities.get(position);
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
					R.layout.draft_list_item, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final DraftEntity draftItem = draftEntities.get(position);
		holderView.time.setText(draftItem.getTime());
		// An empty byte array, or bytes BitmapFactory cannot decode, give null, which leaves the
		// thumbnail blank.
		holderView.mImgHead1.setImageBitmap(Bytes2Bimap(draftItem.getFirstFrame()));
		
		// Clicking the edit view deletes this draft: it is removed by equals, the list is redrawn
		// and the remaining drafts are written back to disk so the deletion persists.
		holderView.edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				draftEntities.remove(draftItem);
				setData(draftEntities);
				notifyDataSetChanged();
				fileSave(draftEntities);
			}
		});
		holderView.share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the video path, timestamp, a false flag and the row position to
				// ShareVideoActivity, then finishes this activity so it leaves the back stack.
				Intent intent = new Intent(context, ShareVideoActivity.class);
				intent.putExtra("source", draftItem.getVideoPath());
				intent.putExtra("timestamp", draftItem.getTimestamp());
				intent.putExtra("flag", false);
				intent.putExtra("position", position);
				context.startActivity(intent);
				context.finish();
			}
		});
		holderView.mImgHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowVideoActivity.class);
				intent.putExtra("source", draftItem.getVideoPath());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class HolderView {
		public ImageView mImgHead1;
		public RelativeLayout mImgHead;
		public TextView time;
		private LinearLayout edit;
		private RelativeLayout share;
		public HolderView(View convertView) {
			mImgHead1 = (ImageView) convertView
					.findViewById(R.id.user_headImage1);
			mImgHead = (RelativeLayout) convertView
					.findViewById(R.id.user_headImage);
			time = (TextView) convertView.findViewById(R.id.time);
			edit = (LinearLayout) convertView.findViewById(R.id.edit);
			share = (RelativeLayout) convertView.findViewById(R.id.share);
		}
	}

	/**
	 * Returns null for an empty array; the array itself must be non-null.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Overwrites the file with the whole list as one object; every element must be Serializable or
	 * writeObject throws an IOException, which, like a missing directory, is only printed.
	 */
	public void fileSave(List<DraftEntity> draftEntities) {
		try {
			FileOutputStream fos = new FileOutputStream(storagePath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(draftEntities);
			oos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
