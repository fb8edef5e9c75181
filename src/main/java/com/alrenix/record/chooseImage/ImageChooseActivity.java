/*
 * A grid screen for picking images from one album, which is passed in through the intent. The
 * selection is kept twice: in selectedImgs, keyed by imageId, and in mDataList1, in tap order.
 * Each toggle updates both of these, the item's isSelected flag and the finish label. The finish
 * button calls MyApplication.exitActivity and appends mDataList1 to MyApplication.mDataList. The
 * preview button opens ImageZoomShowActivity.
 */
package com.alrenix.record.chooseImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivity extends Activity {

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * The selected items, in the order they were tapped; the finish button hands this list on.
	 */
	private List<ImageItem> mDataList1 = new ArrayList<ImageItem>();
	private GridView mGridView;
	private ImageGridAdapter mAdapter; // 相片适配器
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
	private LinearLayout mFinishBtn;
	private TextView mFinishText;
	private LinearLayout Show;
	private TextView mBucketNameTv;
	private String mBucketName;
	/**
	 * The upper bound on selections, read from can_add_image_size; it defaults to MAX_IMAGE_SIZE,
	 * which is 3.
	 */
	private int availableSize;  // 可以选择的图片的数值
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);
		// 获取相册中的图片列表
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"image_list");
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		mBucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
		    mBucketName = "请选择";
		}
//		获取可以添加的图片的数值
		availableSize = getIntent().getIntExtra("can_add_image_size",
				CustomConstants.MAX_IMAGE_SIZE);
		initView();
		initListener();

	}

	private void initView() {
		mBucketNameTv = (TextView) findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);

		back = (Button) findViewById(R.id.back);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);

		mFinishBtn = (LinearLayout) findViewById(R.id.finish_btn);
		Show = (LinearLayout) findViewById(R.id.show);

		mFinishText = (TextView) findViewById(R.id.finish_text);
//		初始已选数为0
		mFinishText.setText("完成(" + selectedImgs.size() + "/"
				+ availableSize + ")");
		mAdapter.notifyDataSetChanged();

	}

	private void initListener() {
//		完成：把选择的图片加入全局列表
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.exitActivity();
				// The back button finishes without this step, so only the finish button adds the
				// picks to the shared list.
				MyApplication.mDataList.addAll(mDataList1);
				Log.i("TAG","2");
				finish();
			}
		});
//		预览已选图片
		Show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDataList1.size()==0){
					ToastUtil.showMessage("请选择图片");
				}else{
					Intent intent = new Intent(ImageChooseActivity.this,
							ImageZoomShowActivity.class);
					// The collections are wrapped in new HashMap and ArrayList instances, which
					// are Serializable, so they can go into the extras. The preview opens at index
					// 0.
					intent.putExtra("image_list1",new HashMap<String, ImageItem>(selectedImgs));
					intent.putExtra("image_list",new ArrayList<ImageItem>(mDataList1));  //跳转的图片的地址
					intent.putExtra("current_img_position",0);
					intent.putExtra("can_add_image_size",
							availableSize); //可以选择图片的size
					startActivityForResult(intent,17);
					MyApplication.addActivity(ImageChooseActivity.this);
					}
			}
		});

//		图片点击：切换选中状态
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				ImageItem item = mDataList.get(position); //当前相册中的图片（所有图片）
				if (item.isSelected) {
					item.isSelected = false;
					selectedImgs.remove(item.imageId);
					// remove matches by reference, because ImageItem does not override equals.
					// This works because both collections hold the same objects taken from
					// mDataList.
					mDataList1.remove(item);
				} else {
					// Deselecting is always allowed, but a new pick is refused with a toast once
					// the count reaches the limit. With availableSize 3 and three images chosen, a
					// fourth tap changes nothing.
					if (selectedImgs.size()>=availableSize) {
//					如果添加的数目达到最大值 ，那么提示不能添加
						ToastUtil.showMessage("最多选择"
								+ availableSize + "张图片");
						return;
					}
					item.isSelected = true;
					selectedImgs.put(item.imageId, item);
					ArrayList<ImageItem> items = new ArrayList<ImageItem>(
							selectedImgs.values());
					mDataList1.add(item);
				}
//		完成的 更新总数
				mFinishText.setText("完成(" + selectedImgs.size() + "/"
						+ availableSize + ")");
				mAdapter.notifyDataSetChanged();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reply is handled, whatever the request code. Each grid item whose imageId
		// is in the returned imageIds list is unselected and removed from both selection
		// collections. Then the label and the grid are refreshed.
		if (resultCode == Activity.RESULT_OK) {
			List<ImageItem> list = new ArrayList<ImageItem>();
			List<String> strings= data.getStringArrayListExtra("imageIds");
//			取消返回的图片的选中状态
			for (int j = 0 ;j<mDataList.size();j++){
				for (int i = 0;i<strings.size();i++){
					if(mDataList.get(j).imageId.equals(strings.get(i))){
						ImageItem item =mDataList.get(j);
						item.isSelected = false;
						selectedImgs.remove(item.imageId);
						mDataList1.remove(item);
					}
				}
			}

			mFinishText.setText("完成(" + selectedImgs.size() + "/"
					+ availableSize + ")");
			mAdapter.notifyDataSetChanged();
		}
	}

}
