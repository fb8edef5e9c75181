/*
 * Pages through the shared selection list and shows the position and total in the title. Delete
 * removes the current image from that list, refreshes the pager, and closes the page once the list
 * is empty; edit passes the current position to ActivityGallery and closes this page. The pager
 * adapter decodes each page's bitmap from its file and reports every page as changed, so a delete
 * rebuilds the pages.
 */
package com.alrenix.record.chooseImage;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alrenix.record.Activity.BaseActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.image.ActivityGallery;

import java.util.List;

/**
 * 已选图片的大图：翻页查看，删除一张，或进入滤镜编辑
 */
public class ImageZoomActivity extends BaseActivity {

	private ViewPager pager;
	private Button mDelete;
	private Button mEdit;
	// 已选的图片就是 MyApplication.mDataList（调用方的 "image_list" 是它的副本），在这里删除发表页才看得到
	private List<ImageItem> mDataList;
	private ImagePagerAdapter adapter;
	/**
	 * The index of the page shown, updated on each page change and after each delete.
	 */
	private int currentPosition;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_image_zoom);
	}

	@Override
	protected void initUI() {
		setTitleLeftText("返回", R.drawable.icon_titleback);
		pager = getID(R.id.viewpager);
		mDelete = getID(R.id.button_select);
		mEdit = getID(R.id.button_ok);
		mDelete.setText("删除");
		mEdit.setText("编辑");
	}

	@Override
	protected void initData() {
		mDataList = MyApplication.mDataList;
		// The requested index is capped at the last item: asking for 5 with 3 images shows index
		// 2.
		currentPosition = Math.min(getIntent().getIntExtra("current_img_position", 0), mDataList.size() - 1);
		adapter = new ImagePagerAdapter(mDataList);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPosition);
		updateTitle();
	}

	@Override
	protected void initEvent() {
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				updateTitle();
			}
		});
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDataList.remove(currentPosition);
				// With nothing left there is no page to show, so the page closes.
				if (mDataList.isEmpty()) {
					finish();
					return;
				}
				// Clamped after removal: deleting the last of 3 images at index 2 leaves 2 images
				// and moves to index 1, while deleting index 0 keeps index 0, which now shows the
				// next image.
				currentPosition = Math.min(currentPosition, mDataList.size() - 1);
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(currentPosition);
				updateTitle();
			}
		});
		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 编辑完成后 ActivityGallery 会重新打开本页
				Intent intent = new Intent(ImageZoomActivity.this, ActivityGallery.class);
				intent.putExtra("currentPosition", currentPosition);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void startFunction() {
	}

	private void updateTitle() {
		// One-based for display: index 0 of 4 reads "1/4".
		setTitleText((currentPosition + 1) + "/" + mDataList.size());
	}

	/** 一页一张图 */
	static class ImagePagerAdapter extends PagerAdapter {
		/**
		 * The same list object the activity edits, so getCount follows deletes.
		 */
		private final List<ImageItem> list;

		ImagePagerAdapter(List<ImageItem> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(container.getContext());
			// Decodes the full-size file with no sampling each time the page is created.
			view.setImageBitmap(BitmapFactory.decodeFile(list.get(position).sourcePath));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager drop and recreate every page on notifyDataSetChanged, so after a
			// delete no page still shows the removed image.
			return POSITION_NONE;
		}
	}
}
