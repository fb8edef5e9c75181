/*
 * Shows a pull-to-refresh list of shop goods, fetched page by page from app_good_list/, with a
 * title button that opens the order list. initData binds an adapter to one shared list.
 * onPullRefresh and onPullLoadMore set page and call getGoodsList. Its success handler replaces
 * the list for page 1 and appends to it for any later page.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.ShoppingListAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.ShoppingList;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShoppingListActivity extends BaseActivity implements
		PullListView.PullListViewListener {
	private PullListView mList;
	private Intent intent;
	private String Title;
	private String category_id = "";
	private ShoppingListAdapter adapter;
	private List<ShoppingList.ShoppingListItem> list;
	/**
	 * Page number sent with each request; reset to 1 on refresh and incremented before each
	 * load-more.
	 */
	private int page = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.shop_list_layout);
		mList = getID(R.id.layout_speedpassion_listview);
		// Load-more starts disabled and is switched on only after a response that carries at least
		// three items.
		mList.setPullLoadEnable(false);
		mList.setPullRefreshEnable(true);
		mList.setPullListener(this);
	}

	@Override
	protected void initUI() {
		setTitleText("嘀嘀商城");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		setTitleRightText("我的订单", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShoppingListActivity.this,
						OrderListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		list = new ArrayList<ShoppingList.ShoppingListItem>();
		// The adapter holds the same list object that getGoodsList clears and fills, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new ShoppingListAdapter(getActivity(), list);
		mList.setAdapter(adapter);
		mList.startOnRefresh();

	}

	/**
	 * 请求网络
	 */
	private void getGoodsList() {
		RequestParams params = createParams();
		params.put("page", page);
		params.put("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		MyHttpClient.post("app_good_list/", params,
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
						ShoppingList entity = null;
						// A parse exception is caught and ignored, leaving entity null so the "no
						// data" toast below is shown instead.
						try {
							entity = JSON
									.parseObject(content, ShoppingList.class);
						} catch (Exception e) {
						}
						if (entity != null) {
							// Three or more items are taken to mean more may follow; a page of 2
							// items turns load-more off.
							if (entity.getData().size() >= 3) {
								mList.setPullLoadEnable(true);
							} else {
								mList.setPullLoadEnable(false);
							}
							// Page 1 replaces earlier rows and any later page is appended, so a
							// refresh after several load-mores shows only the first page again.
							if (page == 1)
								list.clear();
							list.addAll(entity.getData());
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showMessage("暂无数据!");
						}
						// Both finish calls run whatever the outcome, so whichever indicator is
						// active, refresh or load-more, stops.
						mList.onLoadFinish();
						mList.onRefreshFinish();
					}
				});

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	@Override
	public void onPullRefresh() {
		page = 1;
		getGoodsList();
	}

	@Override
	public void onPullLoadMore() {
		// page is advanced before the request, so the first load-more after a refresh asks for
		// page 2 and the next for page 3.
		page++;
		getGoodsList();
	}

}
