/*
 * Lists the user's orders page by page in a pull-to-refresh list and opens OrderDetailActivity
 * with the tapped order's number. A refresh, by pull or refresh(), resets page to 1 and clears
 * orderList; load-more increments page. Both post the page and session id, and append the returned
 * rows to orderList, which the adapter shares. Load-more is enabled only after a page returns at
 * least ten rows. onFinish stops both spinners, and after a successful reply the empty-text view
 * is shown whenever orderList is empty.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.OrderAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.OrderEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OrderListActivity extends BaseActivity implements
		PullListView.PullListViewListener {

	private PullListView order_list_layout;
	private OrderAdapter adapter;
	/**
	 * Page number is 1-based and is moved back after a failed or empty load, so the page count
	 * never drops below 1.
	 */
	private int page = 1;
	/**
	 * Passed to the adapter by reference, so it is cleared and filled in place rather than
	 * reassigned once initData has run.
	 */
	private List<OrderEntity.OrderBean> orderList = new ArrayList<OrderEntity.OrderBean>();
	private TextView null_t;

	@Override
	protected void setContentView() {
		setContentView(R.layout.order_list_layout);
		order_list_layout = getID(R.id.order_list_layout);
		null_t = getID(R.id.null_tv);
	}

	@Override
	protected void initUI() {
		setTitleText("我的订单");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		// Load-more starts disabled and is turned on only when a reply brings a full page.
		order_list_layout.setPullLoadEnable(false);
		order_list_layout.setPullRefreshEnable(true);
		order_list_layout.setPullListener(this);
		// Starts the first fetch through onPullRefresh.
		this.order_list_layout.startOnRefresh();
	}

	@Override
	protected void initData() {
		// A fresh list is made before the adapter, so the adapter and this field hold the same
		// instance from here on.
		orderList = new ArrayList<OrderEntity.OrderBean>();
		adapter = new OrderAdapter(this, orderList, OrderListActivity.this);
		order_list_layout.setAdapter(adapter);
	}

	private void getOrderList() {
		RequestParams params = createParams();
		params.put("page", page + "");
		params.put("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		MyHttpClient.post("app_get_good_order_list/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// One handler serves both refresh and load-more, so both spinners are
						// stopped whichever started the request.
						order_list_layout.onLoadFinish();
						order_list_layout.onRefreshFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The next load-more asks for this page again.
						if (page > 1) page--;
						ToastUtil.showMessage("请求失败!");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						OrderEntity entity = null;
						try {
							entity = JSON.parseObject(content,
									OrderEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(entity != null && entity.getData() != null && entity.getData().size() > 0){
							orderList.addAll(entity.getData());
							// Ten rows count as a full page; for example, 10 rows enable load-more
							// and 7 rows disable it.
							if(entity.getData().size()>=10){
								order_list_layout.setPullLoadEnable(true);
							}else{
								order_list_layout.setPullLoadEnable(false);
							}
						}else{
							// An empty or unparsable reply leaves the list as it was and only
							// shows the toast; the next load-more asks for this page again.
							if (page > 1) page--;
							ToastUtil.showMessage("暂无数据");
						}
						// Runs on both branches, so the list and the empty-text view also update
						// after an empty reply.
						adapter.notifyDataSetChanged();
						if(orderList.size()>0){
							null_t.setVisibility(View.GONE);
						}else{
							null_t.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	protected void initEvent() {
		order_list_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
				OrderEntity.OrderBean bean = (OrderEntity.OrderBean) arg0.getItemAtPosition(pos);
				Intent it = new Intent(OrderListActivity.this,OrderDetailActivity.class);
				// OrderDetailActivity reads this order number from its "id" extra.
				it.putExtra("id", bean.getOrder_no());
				startActivity(it);
			}
		});
	}

	@Override
	protected void startFunction() {

	}

	@Override
	public void onPullRefresh() {
		// The list is cleared before the fetch, so page 1 replaces the old rows instead of being
		// appended to them. The first refresh, from initUI, comes before initData builds the adapter.
		page=1;
		orderList.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		getOrderList();
	}

	/**
	 * Increments first, so a reply for page 2 is appended after the rows of page 1.
	 */
	@Override
	public void onPullLoadMore() {
		page++;
		getOrderList();
	}
	
	/**
	 * Does the same as onPullRefresh but without the adapter null check, so it relies on initData
	 * having already built the adapter.
	 */
	public void refresh() {
		page=1;
		orderList.clear();
		adapter.notifyDataSetChanged();
		getOrderList();
	}
}
