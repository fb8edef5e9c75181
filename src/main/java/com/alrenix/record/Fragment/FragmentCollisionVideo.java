/*
 * Shows a pull-to-refresh list of videos whose collision flag is set, fetched from a device over
 * WiFi. Each pull checks whether MyApplication.mSerIP equals MyHttpClient.DEVICE: only then is the
 * list shown and getVideos called, otherwise the list is hidden and mTvContent is shown instead.
 * getVideos asks for type 1, keeps only entries with collision true, and replaces the contents of
 * the list that the adapter holds before notifying it. Load-more is turned off, so a refresh is
 * the only way data arrives.
 */
package com.alrenix.record.Fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.CollisionVideoAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.VideoInfoEntity;
import com.alrenix.record.entity.VideoInfoEntity.VideoInfoBean;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentCollisionVideo extends MyBaseFragment implements
		PullListView.PullListViewListener {

	private TextView mTvContent;
	private Activity activity;
	private CollisionVideoAdapter adapter;
	private PullListView mPullListView;
	/**
	 * Created once in initData and handed to the adapter; getVideos clears and refills this same
	 * instance so the adapter sees the new rows.
	 */
	private List<VideoInfoBean> list;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_collisionvideo);
	}

	@Override
	protected void initUI() {
		mPullListView = getID(R.id.frag_nav_peng_pulllist);
		mTvContent = getID(R.id.tv_content);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setPullListener(this);
		// Loading more is turned off, so the empty onPullLoadMore is not expected to be triggered.
		mPullListView.setPullLoadEnable(false);
	}

	@Override
	protected void initData() {
		list = new ArrayList<VideoInfoBean>();
		adapter = new CollisionVideoAdapter(list, getActivity());
		mPullListView.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {

	}

	@Override
	public void onPullRefresh() {

		if (null != mPullListView) {
			// 仅在连接到设备热点时显示列表
			if (MyApplication.mSerIP.equals(MyHttpClient.DEVICE)) {
				mPullListView.setVisibility(View.VISIBLE);
				mTvContent.setVisibility(View.GONE);
				getVideos();
				// Called as soon as the request is sent, before its response arrives.
				adapter.UpdataDownVideo();
			} else {
				mPullListView.setVisibility(View.GONE);
				mTvContent.setVisibility(View.VISIBLE);
			}
		} else {
			// When the list view is not set, the request runs without the connection check or any
			// visibility change.
			getVideos();
		}
	}

	@Override
	public void onPullLoadMore() {

	}

	// 获取ip方法
	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	private void getVideos() {
		RequestParams params = new RequestParams();
		// The device is asked for type 1; filtering by collision happens locally in onSuccess.
		params.put("type", 1);
		MyHttpClient.getForWIFI(params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The refresh indicator is stopped here and also in onFailure and onSuccess, so it
				// ends however the request completes.
				mPullListView.onRefreshFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mPullListView.onRefreshFinish();
				ToastUtil.showMessage("网络异常!");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String content = new String(arg2);
				// The body is parsed only for status 200; any other status leaves the list as it
				// was.
				if (arg0 == 200) {
					VideoInfoEntity entity = JSON.parseObject(content,
							VideoInfoEntity.class);
					if (null != entity && entity.getData() != null) {
						List<VideoInfoBean> data = entity.getData();
						List<VideoInfoBean> data1 = new ArrayList<VideoInfoBean>();
						data1.clear();
						for (VideoInfoBean b : data) {
							// Only flagged entries are kept, e.g. 5 entries of which 2 have
							// collision true leave 2 rows.
							if (b.collision) {
								data1.add(b);
							}
						}
						if (data1.size() <= 0) {
							ToastUtil.showMessage("还没有视频哦！");
						}
						// An empty result still clears the list after the toast, so old rows
						// disappear.
						list.clear();
						list.addAll(data1);
						adapter.notifyDataSetChanged();
					} else {
						// A missing entity or data field leaves the current rows unchanged.
						ToastUtil.showMessage("请重试!");
					}
				}
				mPullListView.onRefreshFinish();
			}
		});
	}

}
