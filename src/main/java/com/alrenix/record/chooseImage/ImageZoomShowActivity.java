/*
 * Pages through a list passed in the "image_list" extra, using ImageZoomActivity's pager adapter.
 * The select button toggles the current image's id in a list of deselected ids; the button label
 * and the title follow each page change. The result is RESULT_OK, carrying those ids, which is an
 * empty list when none were deselected.
 */
package com.alrenix.record.chooseImage;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.alrenix.record.Activity.BaseActivity;
import com.alrenix.record.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览选中的图片，可取消选择；返回时把取消的图片 id 交给选图页（"imageIds"）
 */
public class ImageZoomShowActivity extends BaseActivity {

	private ViewPager pager;
	private Button mSelect;
	private Button mFinish;
	private List<ImageItem> mDataList;
	/**
	 * Holds image ids, not positions, in the order they were deselected.
	 */
	private ArrayList<String> deselected = new ArrayList<String>();
	private int currentPosition;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_image_zoom);
	}

	@Override
	protected void initUI() {
		setTitleLeftText("返回", R.drawable.icon_titleback);
		pager = getID(R.id.viewpager);
		mSelect = getID(R.id.button_select);
		mFinish = getID(R.id.button_ok);
		mFinish.setText("完成");
	}

	@Override
	protected void initData() {
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		// A missing extra gives an empty pager and a title of "1/0".
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		currentPosition = getIntent().getIntExtra("current_img_position", 0);
		pager.setAdapter(new ImageZoomActivity.ImagePagerAdapter(mDataList));
		pager.setCurrentItem(currentPosition);
		update();
	}

	@Override
	protected void initEvent() {
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				update();
			}
		});
		mSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = mDataList.get(currentPosition).imageId;
				// remove returns true when the id was present, so taps alternate: the first adds
				// the id and the second removes it.
				if (!deselected.remove(id)) {
					deselected.add(id);
				}
				update();
			}
		});
		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	protected void startFunction() {
	}

	private void update() {
		setTitleText((currentPosition + 1) + "/" + mDataList.size());
		// Skipped for an empty list, where there is no current image to read.
		if (!mDataList.isEmpty()) {
			// The label names the action the next tap takes: "选择" while the image is deselected.
			mSelect.setText(deselected.contains(mDataList.get(currentPosition).imageId) ? "选择" : "取消选择");
		}
	}

	/** 返回、完成：都把取消选择的图片交回 */
	@Override
	protected void goBack() {
		Intent data = new Intent();
		data.putStringArrayListExtra("imageIds", deselected);
		setResult(RESULT_OK, data);
		finish();
	}
}
