/*
 * Shows the user's comments in a pull-to-refresh list and opens SpeedPassionDetailsActivity for
 * the question behind a tapped comment. Data is loaded only by refreshing: initData starts the
 * list's refresh, and onPullRefresh calls getdata. Each successful reply builds a new
 * CommentAdapter from the parsed list. Load-more is switched off and its callback does nothing, so
 * all comments arrive in a single reply. null_tv is the empty-state label, shown whenever the
 * parsed list is missing or empty.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alrenix.record.Adapter.CommentAdapter;
import com.alrenix.record.R;
import com.alrenix.record.entity.CommentEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements PullListView.PullListViewListener{
	
	@ViewInject(R.id.comment_list_layout)
	private PullListView comment_list_layout;
	
	private TextView null_tv;

	private CommentAdapter adapter;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.comment_activity_layout);
		ViewUtils.inject(this);
	}

	@Override
	protected void initUI() {
		setTitleText("我的评论");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		
		null_tv = getID(R.id.null_tv);
		
		// Refresh is the only enabled gesture, and this activity receives it through
		// onPullRefresh.
		comment_list_layout.setPullRefreshEnable(true);
		comment_list_layout.setPullLoadEnable(false);
		comment_list_layout.setPullListener(this);

	}

	@Override
	protected void initData() {
		comment_list_layout.startOnRefresh();
	}

	@Override
	protected void initEvent() {
		comment_list_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's question_id, not a comment id, is passed as "id", so the details
				// screen opens the question that was commented on.
				CommentEntity entity = (CommentEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(CommentActivity.this, SpeedPassionDetailsActivity.class);
				intent.putExtra("id", entity.getQuestion_id());
				Log.i("Test", "评论作品的ＩＤ：" + entity.getQuestion_id());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void startFunction() {

	}

	@Override
	public void onPullRefresh() {
		getdata();
	}

	@Override
	public void onPullLoadMore() {
		
	}
	
	private void getdata() {
		MyHttpClient.post("app_get_user_answers_by_video_id/", createParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure. Stopping the indicators here
				// therefore covers every outcome, including a JSONException caught in onSuccess.
				comment_list_layout.onRefreshFinish();
				comment_list_layout.onLoadFinish();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
					Throwable arg3) {
				// The response body may be null on failure, so it is decoded only when present.
				ToastUtil.showMessage("请求失败:" + (responseBody != null ? new String(responseBody) : ""));
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				Log.i("Test", content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("message");
					if ("200".equals(code)) {
						String values = jsonObject.getString("data");
						// If data is an empty string nothing changes: the previous adapter and the
						// empty label stay as they were.
						if (!TextUtils.isEmpty(values)) {
							List<CommentEntity> list = null;
							// A parse error is caught here, which leaves list null instead of
							// ending the handler; the empty label is then shown.
							try {
								list = JSON.parseArray(values, CommentEntity.class);
							} catch (Exception e) {
								Log.e("Test", e.toString());
							}
							if (list != null) {
								// A fresh adapter replaces the old one on every refresh, so the
								// rows always reflect only the latest reply.
								adapter = new CommentAdapter(CommentActivity.this, list);
								comment_list_layout.setAdapter(adapter);
							}
							if (list != null && list.size() > 0) {
								null_tv.setVisibility(View.GONE);
							} else {
								null_tv.setVisibility(View.VISIBLE);
							}
						}
					} else {
						ToastUtil.showMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
