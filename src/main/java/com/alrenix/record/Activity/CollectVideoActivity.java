/*
 * Lists the user's favourited records in a pull list with pull-to-refresh and paging of ten items.
 * Each page is fetched from the favourites endpoint and parsed by fastjson into
 * CollectVideosEntity. The list field is the adapter's backing list, and GetCollectVideo clears it
 * only when page is 1, so a refresh replaces rows while load-more appends them. onPullRefresh and
 * onPullLoadMore set page before calling GetCollectVideo, which reads it through createParams.
 */
package com.alrenix.record.Activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.CollectVideoAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.CollectVideosEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CollectVideoActivity extends BaseActivity implements PullListView.PullListViewListener{
	
	private PullListView mPullListView;
	
	private CollectVideoAdapter adapter;
	private List<CollectVideosEntity.CollectVideosBean> list;
	
	/**
	 * 1-based favourites page sent with each request.
	 */
	private int page = 1;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.collect_vedio_layout);
	}

	@Override
	protected void initUI() {
		mPullListView = getID(R.id.praise_video_pulllist);
		setTitleText("我收藏过的记录");
		setTitleLeftText("返回",R.drawable.icon_titleback);
	}

	@Override
	protected void initData() {
		mPullListView.startOnRefresh();
		mPullListView.setPullLoadEnable(false);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setPullListener(this);
		// The adapter keeps this list object; later updates change its contents and call
		// notifyDataSetChanged.
		list = new ArrayList<CollectVideosEntity.CollectVideosBean>();
		adapter = new CollectVideoAdapter(list,this);
		mPullListView.setAdapter(adapter);
		mPullListView.startOnRefresh();
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void startFunction() {
		GetCollectVideo();
	}

	private void GetCollectVideo(){
		MyHttpClient.post("app_get_favorite_list/", createParams(""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mPullListView.onLoadFinish();
						mPullListView.onRefreshFinish();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						CollectVideosEntity entity = null;
						
						try {
							Log.i("TAG",content);
							// Any parse error leaves entity null. That is handled the same as a
							// reply with no data: a toast and no change to the rows.
							entity = JSON.parseObject(content, CollectVideosEntity.class);
						} catch (Exception e) {
							entity = null;
						}
						if(entity == null || entity.getData()==null){
							ToastUtil.showMessage("暂无数据!");
						}
						else
						{
							// On page 1 the old rows are dropped only once the new page has
							// arrived, so a failed refresh keeps what was shown.
							if(page==1){
								list.clear();
							}
							list.addAll(entity.getData());
							// Fewer than 10 items marks the last page. For example, 6 items
							// disables load-more, while exactly 10 keeps it on.
							if(entity.getData().size()<10){
								mPullListView.setPullLoadEnable(false);
							}else{
								mPullListView.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
						}
						// Both indicators are stopped whatever the outcome, so neither spinner
						// stays visible.
						mPullListView.onLoadFinish();
						mPullListView.onRefreshFinish();
					}
				});
	}
	private RequestParams createParams(String string) {
		RequestParams params = new RequestParams();
		String session_id = MyApplication.getInstance().getSharedPreferences("session_id", null);
		params.put("session_id", session_id);
		params.put("page", page);
		return params;
	}
	
	@Override
	public void onPullRefresh() {
		 page = 1;
		GetCollectVideo();
	}

	@Override
	public void onPullLoadMore() {
		page++;
		GetCollectVideo();
	}
	
	private void onload() {
		mPullListView.onRefreshFinish();
		mPullListView.onLoadFinish();
	}
	
	private void getLocalData() {
		onload();
	 }
}
