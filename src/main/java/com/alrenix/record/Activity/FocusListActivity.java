/*
 * Shows the users the current session follows, one page at a time, in a pull-to-refresh list.
 * Pull-refresh resets page to 1 and load-more increments it, and both then call getFocus, which
 * posts page, session id and type "follows". A reply for page 1 replaces the rows and later pages
 * append to them. Load-more is switched on only when a reply carries at least ten rows. The
 * handler given to the adapter reloads from page 1 on message 200, and tapping a row opens that
 * user's homepage with their uid.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.FocuslistAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.Follows;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FocusListActivity extends BaseActivity implements PullListView.PullListViewListener{
	private PullListView focus_list_layout;//关注的数据
	/**
	 * Page number of the current or next request; it starts at 1 and is sent with every request.
	 */
	private int page = 1;
	private List<Follows.Followsbean> follows;
	private FocuslistAdapter focuslistAdapter;
	private TextView null_tv;//空布局

	@Override
	protected void setContentView() {
		setContentView(R.layout.focus_layout);
	}

	@Override
	protected void initUI() {
		setTitleText("我的关注");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		focus_list_layout = getID(R.id.focus_list_layout);
		null_tv = getID(R.id.null_tv);
		// Load-more stays off until a reply shows a full page of ten.
		focus_list_layout.setPullLoadEnable(false);
		focus_list_layout.setPullRefreshEnable(true);
		focus_list_layout.setPullListener(this);
	}

	@Override
	protected void initData() {
		follows = new ArrayList<Follows.Followsbean>();
		focuslistAdapter=new FocuslistAdapter(follows,this,handler);
		focus_list_layout.setAdapter(focuslistAdapter);
		// The first load is started by the list view, not by calling getFocus here.
		focus_list_layout.startOnRefresh();
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 200:
					// This is the same reset as a pull refresh, with the rows emptied first and
					// then fetched again.
					page=1;
					follows.clear();
					getFocus();
					break;
			}
		}
	};
	@Override
	protected void initEvent() {
		focus_list_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean of the clicked row supplies the uid, which is passed to the homepage as
				// extra "id".
				Follows.Followsbean followsbean= (Follows.Followsbean) parent.getItemAtPosition(position);
				Intent intent=new Intent(FocusListActivity.this,PersonalHomepageActivity.class);
				intent.putExtra("id",followsbean.getUid());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void startFunction() {

	}

	@Override
	public void onPullRefresh() {
		page = 1;
		getFocus();
	}

	@Override
	public void onPullLoadMore() {
		// The page advances before the request; onFailure steps it back if the request fails.
		page++;
		getFocus();
	}

	private void getFocus(){
		RequestParams params = createParams();
		params.put("page", page);
		params.put("session_id",MyApplication.getInstance().getSharedPreferences("session_id",null));
		params.put("type","follows");

		MyHttpClient.post("app_get_follow_users_list/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both outcomes, so the refresh and load indicators always
				// stop; the success and failure paths also stop them themselves.
				focus_list_layout.onLoadFinish();
				focus_list_layout.onRefreshFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				focus_list_layout.onLoadFinish();
				focus_list_layout.onRefreshFinish();
				ToastUtil.showMessage("请求失败!");
				// Example: a failed request for page 3 sets page to 2, so the next load-more asks
				// for page 3 again; page 1 never drops below 1.
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				Follows entity = null;
				// Parse errors are swallowed; a null entity or null data falls to the branch
				// below, which empties the list only on page 1.
				try{
					entity = JSON.parseObject(content, Follows.class);
				}catch (Exception e){
				}
				if (entity != null && entity.getData() != null) {
					// A page-1 reply replaces the rows and a later page appends to them.
					if(page==1){
						follows.clear();
					}
					follows.addAll(entity.getData());
					focuslistAdapter.notifyDataSetChanged();
					// Example: a reply of 10 rows turns load-more on; a reply of 7 rows turns it
					// off, because a short page is taken as the last one.
					if (entity.getData() != null && entity.getData().size()<10){
						focus_list_layout.setPullLoadEnable(false);
					}else {
						focus_list_layout.setPullLoadEnable(true);
					}
				} else {
					ToastUtil.showMessage("暂无数据!");
					// On a later page an empty or unparseable reply leaves the rows already loaded
					// in place.
					if (page == 1) {
						follows.clear();
						focuslistAdapter.notifyDataSetChanged();
					}
				}
				// The empty label follows the size of the whole list, not of this one reply.
				if(follows!=null && follows.size()>0){
					null_tv.setVisibility(View.GONE);
				}else{
					null_tv.setVisibility(View.VISIBLE);
				}
				focus_list_layout.onLoadFinish();
				focus_list_layout.onRefreshFinish();
			}
		});
	}
}
