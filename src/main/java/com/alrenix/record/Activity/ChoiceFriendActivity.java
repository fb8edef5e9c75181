/*
 * Shows the signed-in user's friends in a pull list. Friends load page by page, a keyword search
 * replaces the list, and tapping a friend opens SendLetterActivity. The friend pages and the
 * search both add parsed FriendItem objects to the one shared friendList, which the adapter built
 * in initData wraps, so notifyDataSetChanged is all that is needed to show them. The page field is
 * shared by onPullRefresh, onPullLoadMore and the failure path of getNetData, and the one-argument
 * createParams sends it. Both requests end through onload, which stops the refresh and load-more
 * indicators together.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.ChoiceFriendAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.FriendItem;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceFriendActivity extends BaseActivity implements PullListView.PullListViewListener {

	@ViewInject(R.id.friend_listview)
	private PullListView friend_listview;
	@ViewInject(R.id.userNameText)
	private EditText userNameText;
	@ViewInject(R.id.friend_search_tv)
	private TextView friend_search_tv;

	/**
	 * 1-based number of the friends page to request. A refresh resets it to 1, load-more raises
	 * it, and a failed request lowers it again.
	 */
	private int page = 1;

	private ChoiceFriendAdapter choiceFriendAdapter;
	/**
	 * Backing list handed to the adapter. It is cleared and filled in place, not replaced, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<FriendItem> friendList = new ArrayList<FriendItem>();
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.choice_friend_layout);
		ViewUtils.inject(this);
	}

	@Override
	protected void initUI() {
		setTitleText("选择好友");
		setTitleLeftText("返回", R.drawable.icon_titleback);

	}

	@Override
	protected void initData() {
		choiceFriendAdapter = new ChoiceFriendAdapter(friendList, this);
		friend_listview.setAdapter(choiceFriendAdapter);
	}

	// 获取搜索数据
	private void getSearchData(final String key) {
		// Both pulls are turned off so a refresh or load-more cannot add friend pages to the
		// search results. The list is emptied and redrawn before the request, so old rows vanish
		// at once.
		friend_listview.setPullLoadEnable(false);
		friend_listview.setPullRefreshEnable(false);
		friendList.clear();
		choiceFriendAdapter.notifyDataSetChanged();
		MyHttpClient.post("app_get_user_searchInterested/", createParams("", key),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						onload();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("message");
							if ("200".equals(code)) {
								String values = jsonObject.getString("data");
								if (!TextUtils.isEmpty(values)) {
									// fastjson turns the data array into FriendItem objects. An
									// empty array gives no rows and the "no data" toast.
									List<FriendItem> tempList = JSON.parseArray(
											values, FriendItem.class);
									if (tempList != null
											&& tempList.size() > 0) {
										// One batch: load-more stays off, since it pages the
										// friends list, not the search.
										friendList.addAll(tempList);
									} else {
										ToastUtil.showMessage("暂无数据");
									}
									choiceFriendAdapter.notifyDataSetChanged();
								} else {
									ToastUtil.showMessage("暂无数据");
								}
							} else {
								ToastUtil.showMessage(msg);
							}
							// Reached for every parsed reply, including non-200 codes. A reply
							// missing code, message or data throws JSONException, which is only
							// printed, so the indicators are not stopped on that path.
							onload();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private RequestParams createParams(String action, String key) {
		RequestParams params = new RequestParams();
		// Builds the search request from the session id fetched through MyApplication plus the
		// keyword under "key".
		String session_id = MyApplication.getInstance()
				.getSharedPreferences("session_id", null);
		params.put("session_id", session_id);
		params.put("key", key);
		return params;
	}

	// 获取好友列表
	private void getNetData() {
		MyHttpClient.post("app_get_user_friends_list/", createParams(""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The failed page is asked for again by the next load-more.
						if (page > 1) {
							page--;
						}
						onload();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("message");
							if ("200".equals(code)) {
								String values = jsonObject.getString("data");
								if (!TextUtils.isEmpty(values)) {
									List<FriendItem> tempList = JSON.parseArray(
											values, FriendItem.class);
									if (tempList != null
											&& tempList.size() > 0) {
										friendList.addAll(tempList);
										// Ten rows is the threshold for asking for another page.
										// For example, a reply of 10 rows turns load-more on,
										// while 7 rows marks the last page and turns it off.
										if (tempList.size() >= 10) {
											friend_listview
													.setPullLoadEnable(true);
										} else {
											friend_listview
													.setPullLoadEnable(false);
										}
									} else {
										ToastUtil.showMessage("暂无数据");
									}
									choiceFriendAdapter.notifyDataSetChanged();
								} else {
									ToastUtil.showMessage("暂无数据");
								}
							} else {
								ToastUtil.showMessage(msg);
							}
							onload();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private RequestParams createParams(String string) {
		RequestParams params = new RequestParams();
		String session_id = MyApplication.getInstance()
				.getSharedPreferences("session_id", null);
		// The friends-list request carries the session id fetched through MyApplication and the
		// current page number.
		params.put("session_id", session_id);
		params.put("page", page);
		return params;
	}

	@Override
	protected void initEvent() {

		friend_listview.setPullLoadEnable(false);
		friend_listview.setPullRefreshEnable(true);
		friend_listview.setPullListener(this);
		
		friend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped friend's user_name and uid go to SendLetterActivity as the extras
				// "user_name" and "id".
				FriendItem item = (FriendItem) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), SendLetterActivity.class);
				intent.putExtra("user_name", item.getUser_name());
				intent.putExtra("id", item.getUid());
				startActivity(intent);
			}
		});
		
		friend_search_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text must be non-empty. For example, "  " is rejected with a prompt,
				// while " abc " searches for "abc".
				if (TextUtils.isEmpty(userNameText.getText().toString().trim())) {
					ToastUtil.showMessage("请输入关键字");
				} else {
					getSearchData(userNameText.getText().toString().trim());
				}
			}
		});
	}

	@Override
	protected void startFunction() {
		// The list starts empty, and then the pull list's refresh is started; onPullRefresh
		// handles refreshing for this activity.
		friendList.clear();
		friend_listview.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		// A refresh restarts at page 1 and empties the list, so the first page is not appended
		// after stale rows.
		page = 1;
		friendList.clear();
		getNetData();
	}

	@Override
	public void onPullLoadMore() {
		// The page is raised before the request so createParams sends the next page. For example,
		// after page 2 it asks for page 3.
		page++;
		getNetData();
	}

	/**
	 * Stops both indicators without checking which one is running, so it serves refresh, load-more
	 * and search alike.
	 */
	private void onload() {
		friend_listview.onRefreshFinish();
		friend_listview.onLoadFinish();
	}

}
