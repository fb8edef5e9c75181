/*
 * Lists the user's uploaded items with pull-to-refresh and page-by-page loading. A refresh resets
 * page to 1 and a load-more increments it, and both then call getVideos. getVideos posts the page
 * number and merges the reply into the list it shares with MyVideoAdapter. The first page clears
 * the list and turns load-more on only when it holds at least 10 entries, and an empty first page
 * shows null_tv. onFinish ends both pull states after every request.
 */
package com.alrenix.record.Activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.MyVideoAdapter;
import com.alrenix.record.R;
import com.alrenix.record.entity.MyVideosEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyVideoActivity extends BaseActivity implements PullListView.PullListViewListener{
   private PullListView mPullListView;
   private MyVideoAdapter adapter;
   /**
    * The adapter holds this same list, so getVideos changes it in place and then only needs
    * notifyDataSetChanged.
    */
   private List<MyVideosEntity.MyVideosBean>  list;
   /**
    * 1-based page number, sent as the page parameter.
    */
   private int page =1;
   private TextView null_tv;
	@Override
	protected void setContentView() {
		setContentView(R.layout.myvideo_layout);
	}

	@Override
	protected void initUI() {
		mPullListView = this.getID(R.id.myvideo_pulllist);
		// Load-more starts off; getVideos enables it once a first page fills all 10 slots.
		mPullListView.setPullLoadEnable(false);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setPullListener(this);
		setTitleText("上传记录");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		null_tv = (TextView) findViewById(R.id.null_tv);
		
	}

	@Override
	protected void initData() {
		list = new ArrayList<MyVideosEntity.MyVideosBean>();
		adapter = new MyVideoAdapter(list, this);
		mPullListView.setAdapter(adapter);
		mPullListView.startOnRefresh();
		
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void startFunction() {
		
		
	}
	
		@Override
		public void onPullRefresh() {
		   page = 1;
			getVideos();
		 
		}
		@Override
		public void onPullLoadMore() {
			   page++;
			   getVideos();
		}
		    private void getVideos()
		    {
		    	RequestParams params = createParams();
		    	params.put("page", page);
		    	MyHttpClient.post("app_get_user_img_list/", params, new AsyncHttpResponseHandler()
		    	{
		    		
		            @Override
		            public void onFinish()
		            {
		            	super.onFinish();
		    			// Both states are ended because the same callback serves refresh and
		    			// load-more.
		    			mPullListView.onRefreshFinish();
		    			mPullListView.onLoadFinish();
		            }

	               @Override
	               public void onSuccess(int i, Header[] headers, byte[] bytes)
	               {
	            	   String content = new String(bytes);
						Log.i("TAG", content);
						MyVideosEntity videolist = null;
						// A body that fails to parse leaves videolist null and takes the same
						// branch as a non-200 code.
						try {
							videolist = JSON.parseObject(content,
									MyVideosEntity.class);
						} catch (Exception e) {
							
						}
						if (videolist != null && videolist.code == 200) {
							if (videolist.getDate() != null
									&& videolist.getDate().size() >0) {
								if (page == 1) {
									list.clear();
									// Ten entries count as a full page: 7 items on page 1 turn
									// load-more off, while 10 turn it on.
									if(videolist.getDate().size()<10){
										mPullListView.setPullLoadEnable(false);
									}else{
										mPullListView.setPullLoadEnable(true);
									}
								}
								list.addAll(videolist.getDate());
								null_tv.setVisibility(View.GONE);
							} else {
								if(page==1){
									null_tv.setVisibility(View.VISIBLE);
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showMessage("暂无数据!");
							if(page==1){
								null_tv.setVisibility(View.VISIBLE);
							} else {
								// Steps back so the next load-more asks for the same page again.
								page--;
							}
						}	
		            }

		           @Override
		            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
		            {
		        	   ToastUtil.showMessage("获取失败!");
		        	   // The failed page is asked for again by the next load-more.
		        	   if (page > 1) {
		        		   page--;
		        	   }
		            }
		       });
		    	
		    }
}
