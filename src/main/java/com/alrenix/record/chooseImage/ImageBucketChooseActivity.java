/*
 * Queries every external image from MediaStore, newest modified first, and groups the images by
 * album name into one row per album that shows name, count and the first image as cover. Tapping a
 * row opens ImageChooseActivity with that album's images, its name, and the number of images still
 * allowed.
 */
package com.alrenix.record.chooseImage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.utils.ImageUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机上的相册（按 MediaStore 的 bucket 分组），点一个相册进入选图
 */
public class ImageBucketChooseActivity extends Activity {

	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	/**
	 * Read from "can_add_image_size", defaulting to MAX_IMAGE_SIZE when the caller passes nothing,
	 * and forwarded unchanged.
	 */
	private int availableSize; // 可以选择的图片的数值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_bucket_choose);
		// ImageChooseActivity 选完后用 exitActivity 关闭本页
		MyApplication.addActivity(this);
		availableSize = getIntent().getIntExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
		mDataList = getImageBuckets();

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match because the adapter reads this same mDataList.
				ImageBucket bucket = mDataList.get(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				// The receiver gets a new list, so changes made there do not touch this bucket.
				intent.putExtra("image_list", new ArrayList<ImageItem>(bucket.imageList));
				intent.putExtra("buck_name", bucket.bucketName);
				intent.putExtra("can_add_image_size", availableSize);
				startActivity(intent);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 按相册分组的图片，最新的在前 */
	private List<ImageBucket> getImageBuckets() {
		// LinkedHashMap keeps albums in the order first seen; rows arrive newest first, so the
		// album with the most recent image comes first and each album's own list is newest first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		// The columns are read by index below (0 id, 1 album name, 2 file path), so this order
		// must match those indices.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA},
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			// query can return null, for example when the provider is unavailable; the page then
			// shows no albums.
			return new ArrayList<ImageBucket>();
		}
		while (cursor.moveToNext()) {
			// Images with a null album name are grouped under the null key, which LinkedHashMap
			// accepts.
			String name = cursor.getString(1);
			ImageBucket bucket = buckets.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(name, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.sourcePath = cursor.getString(2);
			bucket.imageList.add(item);
			// Updated after every add, so it equals the final size once the loop ends.
			bucket.count = bucket.imageList.size();
		}
		cursor.close();
		// Copies the map values into an ordinary list that the adapter can index by position.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(
						R.layout.item_image_bucket, parent, false);
			}
			// An album is created only when a row is added to it, so every album holds at least
			// one image and get(0) below always has a cover.
			ImageBucket bucket = mDataList.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "张");
			ImageUtil.getInstance().loadImg("file://" + bucket.imageList.get(0).sourcePath,
					(ImageView) convertView.findViewById(R.id.image), ImageBucketChooseActivity.this);
			return convertView;
		}
	}
}
