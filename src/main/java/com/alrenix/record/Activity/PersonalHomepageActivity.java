/*
 * Shows one user's homepage: a header with that user's counts, avatar, name, signature and follow
 * button, above a pull-to-refresh list of that user's videos. The user id comes from the launching
 * intent's "id" extra and is sent with every profile and video request. A pull refresh fires two
 * independent requests: getFocus stores the server's user data in jsonData and posts a message so
 * mHandler fills the header, while getVedioList replaces the video list. The follow button and the
 * adapter's praise callback both post to the server and then reload state, through getFocus or a
 * new refresh.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.PersonalHomepageAdapter;
import com.alrenix.record.Adapter.SpeedPassionAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.PersonalVideosBean;
import com.alrenix.record.entity.PersonalVideosEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.CircleImageView;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 *
 */
public class PersonalHomepageActivity extends BaseActivity implements
		PullListView.PullListViewListener, SpeedPassionAdapter.onPraiseClickListener {

	private PullListView mListView;
	private PersonalHomepageAdapter adapter;
	private List<PersonalVideosBean> videoList;

	private TextView video_num, zf_num, focus_num, fans_num,user_name;
	private CircleImageView user_headImage;
	private TextView describe_tv,speedpassiondetails_img_danmu;
	
	/**
	 * Written by getFocus's callback just before it posts HANDLER_GET_INFO_SUCCESS, then read by
	 * mHandler; holds the "data" object the server returned for the viewed user.
	 */
	public JSONObject jsonData;
	private String uid;
	/**
	 * Null until the header info has loaded once; the private-message button checks it and shows a
	 * retry toast instead of opening SendLetterActivity while it is still empty.
	 */
	private String user_name_str;

	private static final int HANDLER_GET_INFO_SUCCESS = 1;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_GET_INFO_SUCCESS:
				try {
					// This assignment is what enables private messages. Any missing key throws
					// JSONException, which skips every header update after it.
					user_name_str = jsonData.getString("user_name");
					video_num.setText(jsonData.getString("question_count"));
					zf_num.setText(jsonData.getString("share_count"));
					focus_num.setText(jsonData.getString("friend_count"));
					fans_num.setText(jsonData.getString("fans_count"));
					imageUtil.loadImg(jsonData.getString("avatar_file"), user_headImage, PersonalHomepageActivity.this);
					user_name.setText(jsonData.getString("user_name"));
					// An empty signature, or the literal text "null", falls back to the
					// placeholder text.
					if (!TextUtils.isEmpty(jsonData.getString("signature")) 
							&&!"null".equals(jsonData.getString("signature"))) {
						describe_tv.setText(jsonData.getString("signature"));
					}else {
						describe_tv.setText("主人很懒,什么都没有留下~~~");
					}
					// The follow button has three states: "1" shows followed; "0" shows follow
					// only when uid differs from the value MyApplication returns for "uid", so
					// another user's page; every other case, including one's own page, hides the
					// button.
					if ("1".equals(jsonData.getString("follow_fans"))) {
						speedpassiondetails_img_danmu.setText("已关注");
					}else if ("0".equals(jsonData.getString("follow_fans"))&&
							!uid.equals(MyApplication.getInstance().getSharedPreferences("uid", null))) {
						speedpassiondetails_img_danmu.setText("关注");
					}else{
						speedpassiondetails_img_danmu.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		// Read first, because every request and the own-page check in mHandler depend on uid.
		uid = this.getIntent().getStringExtra("id");
		setContentView(R.layout.layout_personalhomepage);
		mListView = getID(R.id.personalhomepage_listview);
		mListView.setPullListener(this);

		// Inflated against the list as parent without attaching, so its layout params resolve,
		// then added as the list header that holds every profile view looked up below.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_personalhomepage_head, mListView, false);
		mListView.addHeaderView(view);

		video_num = (TextView) view.findViewById(R.id.video_num);
		zf_num = (TextView) view.findViewById(R.id.zf_num);
		focus_num = (TextView) view.findViewById(R.id.focus_num);
		fans_num = (TextView) view.findViewById(R.id.fans_num);

		user_headImage = (CircleImageView) view
				.findViewById(R.id.user_headImage);
		user_name = (TextView) view.findViewById(R.id.user_name);
		describe_tv = (TextView) view.findViewById(R.id.describe_tv);
		speedpassiondetails_img_danmu = (TextView) view.findViewById(R.id.speedpassiondetails_img_danmu);
	}

	@Override
	protected void initUI() {
		setTitleText("个人主页");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		setTitleRightText("私信", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(user_name_str)) {
					Intent intent = new Intent(getActivity(),
							SendLetterActivity.class);
					intent.putExtra("id", uid);
					intent.putExtra("user_name", user_name_str);
					startActivity(intent);
				}else {
					ToastUtil.showMessage("当前页面请求失败,请重试再私信");
				}
			}
		});
	}

	@Override
	protected void initData() {
		// This is the same list instance handed to the adapter; getVedioList clears and refills it
		// in place and then calls notifyDataSetChanged, so it must not be swapped for a new list.
		videoList = new ArrayList<PersonalVideosBean>();
		adapter = new PersonalHomepageAdapter(videoList, this, this);
		mListView.setAdapter(adapter);
		//获取服务器视频数据
		mListView.startOnRefresh();
	}

	@Override
	protected void initEvent() {
		speedpassiondetails_img_danmu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RequestParams params=new RequestParams();
				params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
				params.put("uid", uid);
				MyHttpClient.post("app_invoke_user/", params, new AsyncHttpResponseHandler(){
					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}
					@Override
					public void onFinish() {
						dialog.dismiss();
						super.onFinish();
					}
					/**
					 * 返回一个json
					 * 1.code 为"200"时表示成功
					 * 2.message 为"remove"表示已取消关注，否则表示关注成功
					 */
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(content);
							String code = jsonObj.getString("code");
							String message = jsonObj.getString("message");
							
							// On code "200" the label is set at once from the reply's message,
							// then getFocus reloads the header, which rewrites the counts and sets
							// the label again from follow_fans.
							if ("200".equals(code)) {
								//重置UI状态
								if ("remove".equals(message)) {
									speedpassiondetails_img_danmu.setText("关注");
									ToastUtil.showMessage("取消成功");
								}else {
									ToastUtil.showMessage("关注成功");
									speedpassiondetails_img_danmu.setText("已关注");
								}
								//刷新页面
								getFocus();	
							}else{
								ToastUtil.showMessage("操作失败");
							}
						} catch (JSONException e) {
							ToastUtil.showMessage("操作失败");
							e.printStackTrace();
						}
					}
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showMessage("请求失败");
					}
				});
			}
		});
	}

	@Override
	protected void startFunction() {
		
	}

	/**
	 * 获取视频列表
	 */
	private void getVedioList() {
		RequestParams params = createParams();
		params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
		params.put("uid", uid);

		// Sends no page number and onPullLoadMore does nothing, so each success replaces the whole
		// list with the returned data.
		MyHttpClient.post("app_get_user_question_list/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						Log.e("Test", content);
						try {
							PersonalVideosEntity entity = JSON.parseObject(
									content, PersonalVideosEntity.class);
							// Concatenating with an empty string makes the check work whether code
							// was parsed as a number or a string, e.g. 200 becomes "200".
							if ("200".equals(entity.code + "")) {
								videoList.clear();
								videoList.addAll(entity.getData());
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showMessage(entity.message);
							}
						} catch (Exception e) {
							ToastUtil.showMessage("获取数据失败!");
						}
					}
				});
	}

	/**
	 * 获取关注，视频，粉丝，好友
	 */
	private void getFocus() {
		
		RequestParams params = createParams();
		params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
		params.put("id", uid);

		// Posts the viewed id under "id", while the other calls use "uid". On code "200" the
		// "data" value is read as a string, parsed again into jsonData, and a message to mHandler
		// updates the views; any other code shows the server's message.
		MyHttpClient.post("app_get_user_info_by_id/", params,
				new AsyncHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);

						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							
							if ("200".equals(code)) {
								String data = jsonObject.getString("data");
								jsonData = new JSONObject(data);
								mHandler.obtainMessage(HANDLER_GET_INFO_SUCCESS).sendToTarget();
							} else {
								ToastUtil.showMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Ends the list's load and refresh states on every success, whether or not
						// the code was "200"; getVedioList ends them too, each call on its own.
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

				});

	}

	@Override
	public void onPullRefresh() {
		// The two requests run in parallel with no order between their replies.
		getFocus();
		getVedioList();
	}

	/**
	 * Load-more does nothing here; the video list is always fetched whole.
	 */
	@Override
	public void onPullLoadMore() {
		
	}

	@Override
	public void onClickListtener(Object bean) {
		RequestParams params = createParams();
		// The cast relies on the adapter passing a PersonalVideosBean as the clicked row's bean.
		params.put("question_id", ((PersonalVideosBean) bean).getQuestion_id());

		MyHttpClient.post("app_question_praise/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only the HTTP status is checked, not the body; on 200 a new refresh
						// reloads both header and list, so the praise count shown comes from the
						// server.
						if (statusCode == 200) {
							mListView.startOnRefresh();
						} else {
							ToastUtil.showMessage("点赞失败!");
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showMessage("服务异常！");
					}

				});
	}
}
