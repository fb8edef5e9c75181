/*
 * Shows the question list of one category, chosen by the "title" and "category_id" extras, in a
 * pull-to-refresh list and lets the user praise an entry. setContentView finishes the activity
 * when "title" is missing. Each later setup method then returns early on isFinishing, because
 * mList was never set. A refresh calls initVideo, which posts the category and page and replaces
 * the whole list. A praise from the adapter posts the question id and, on status 200, reloads the
 * list the same way.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.SpeedPassionAdapter;
import com.alrenix.record.R;
import com.alrenix.record.entity.CategoryVideosEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SpeedPassionActivity extends BaseActivity implements
		PullListView.PullListViewListener, SpeedPassionAdapter.onPraiseClickListener {
	private PullListView mList;
	private Intent intent;
	private String Title;
	private String category_id = "";
	private SpeedPassionAdapter adapter;
	private List<CategoryVideosEntity.CategoryVideosBean> list;
	private int page = 1;

	@Override
	protected void setContentView() {
		intent = getIntent();
		// Without a "title" extra nothing is inflated, mList stays null and the fields below keep
		// their defaults.
		if (!intent.hasExtra("title")) {
			finish();
		} else {
			Title = intent.getStringExtra("title");
			category_id = intent.getStringExtra("category_id");
			setContentView(R.layout.layout_speedpassion);
			mList = getID(R.id.layout_speedpassion_listview);
			// Load-more is disabled here and nothing in this class enables it, so only
			// pull-to-refresh triggers list requests.
			mList.setPullLoadEnable(false);
			mList.setPullRefreshEnable(true);
			mList.setPullListener(this);
		}
	}

	@Override
	protected void initUI() {
		if (isFinishing()) {
			return; // no "title": finished in setContentView, nothing to show
		}
		setTitleText(Title);
		setTitleLeftText("车无忌", R.drawable.icon_titleback);
		setTitleRightText("人气榜", R.drawable.icon_titlenext, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PopularityListActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Same guard as initUI; without it setAdapter and startOnRefresh would run on a null
		// mList.
		if (isFinishing()) {
			return;
		}
		list = new ArrayList<CategoryVideosEntity.CategoryVideosBean>();
		// The adapter gets two callbacks: mListener for item clicks by type, and this activity for
		// praise clicks through onClickListtener.
		adapter = new SpeedPassionAdapter(getActivity(), list, mListener, this);
		mList.setAdapter(adapter);
		mList.startOnRefresh();

	}

	private void initVideo() {
		RequestParams params = createParams();
		// page stays 1 here, since no method in this class changes it.
		params.put("page", page);
		params.put("category_id", category_id);
		MyHttpClient.post("app_get_question_list_by_category/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mList.onLoadFinish();
						mList.onRefreshFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						CategoryVideosEntity entity = null;
						try {
							Log.i("TAG", content);
							entity = JSON.parseObject(content,
									CategoryVideosEntity.class);
						} catch (Exception e) {
						}
						if (entity != null) {
							// Every response replaces all rows rather than appending, which
							// matches the fixed page number.
							list.clear();
							list.addAll(entity.getData());
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showMessage("暂无数据!");
						}
						mList.onLoadFinish();
						mList.onRefreshFinish();
					}
				});

	}

	@Override
	protected void initEvent() {
		if (isFinishing()) {
			return;
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	@Override
	protected void startFunction() {

	}

	@Override
	public void onPullRefresh() {
		initVideo();
	}

	@Override
	public void onPullLoadMore() {

	}

	/**
	 * A field initializer, so it exists before initData passes it to the adapter; only type 1 is
	 * handled, and it only logs.
	 */
	private SpeedPassionAdapter.MyClickListener mListener = new SpeedPassionAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, int type, View v) {
			switch (type) {
			case 1:
					Log.i("TAG", "1");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点赞接口
	 */
	@Override
	public void onClickListtener(Object bean) {
		CategoryVideosEntity.CategoryVideosBean mBean = (CategoryVideosEntity.CategoryVideosBean) bean;
		RequestParams params = createParams();
		params.put("question_id", mBean.getQuestion_id());
		MyHttpClient.post("app_question_praise/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {// 点赞成功
							// A successful praise reloads the whole list so the entry's updated
							// state comes from the server.
							initVideo();
						} else {
							ToastUtil.showMessage("点赞失败!");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showMessage("服务异常！");
					}
				});
	}
}
