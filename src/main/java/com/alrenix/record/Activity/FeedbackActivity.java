/*
 * Shows a feedback conversation: it loads opinion categories as radio buttons, lists past feedback
 * messages page by page, and sends new text or recorded-audio feedback under the chosen category.
 * initData fetches the categories into categoryList and categorymapList (title to category_id) and
 * builds the buttons. Checking a button sets category_id, which the send icon and the recording
 * listener both require before they call sendMessages. getMessageData posts the current page and
 * merges the results into entityList; a pull refresh increments page, while a pull load-more or a
 * successful send resets page to 1 and clears the list. The MediaPlayer is paused, reset and
 * released with the activity lifecycle.
 */
package com.alrenix.record.Activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.FeedBackAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.FeedbackMessageEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.AudioRecordButton;
import com.alrenix.record.view.pulllistview.PullListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements PullListView.PullListViewListener {
	// 意见类型
	private List<String> categoryList = new ArrayList<String>();
	/**
	 * Maps a category title to its id; if two categories share a title, the later id overwrites
	 * the earlier one and both buttons send that id.
	 */
	private Map<String, String> categorymapList = new HashMap<String, String>();
	@ViewInject(R.id.feed_back_type_rg)
	private RadioGroup feed_back_type_rg;
	@ViewInject(R.id.message_iv)
	private ImageView message_iv;
	@ViewInject(R.id.message_listview)
	private PullListView message_listview;
	@ViewInject(R.id.text_or_recordre)
	private TextView text_or_recordre;
	@ViewInject(R.id.recordButton)
	private AudioRecordButton recordButton;// 录音按钮
	// 消息EditText
	@ViewInject(R.id.message_et)
	private EditText message_et;
	// 消息实体
	private List<FeedbackMessageEntity> entityList;
	// 消息适配器
	private FeedBackAdapter adapter;
	// 当前页数
	private int page = 1;
	// 当前选择意见的id
	private String category_id = "";
	@ViewInject(R.id.msg_ll)
	private LinearLayout msg_ll;
	private AnimationDrawable drawable;
	private View viewanim;
	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * 初始化界面
	 */
	protected void setContentView() {
		setContentView(R.layout.feed_back_layout);
		// Injection runs after the layout is set, so the @ViewInject fields are bound to views of
		// feed_back_layout.
		ViewUtils.inject(this);
	}

	protected void initUI() {
		setTitleText("意见反馈");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		entityList = new ArrayList<FeedbackMessageEntity>();
	}

	/**
	 * 获取数据
	 */
	protected void initData() {
		// 获取意见类型
		MyHttpClient.post("app_get_user_opinion_category/", createParams(),
				new AsyncHttpResponseHandler() {
					public void onStart() {
						dialog.show();
						super.onStart();
					}

					public void onFinish() {
						dialog.dismiss();
						super.onFinish();
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							// getString throws JSONException when a key is missing; that is caught
							// below and only logged, so the user sees nothing.
							String code = jsonObject.getString("code");
							String data = jsonObject.getString("data");
							String message = jsonObject.getString("message");
							// The response code is compared as the string "200"; any other code
							// shows the server's message.
							if ("200".equals(code)) {
								JSONArray array = new JSONArray(data);
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = (JSONObject) array.get(i);
									categoryList.add(obj.getString("title"));
									categorymapList.put(
											obj.getString("title"),
											obj.getString("category_id"));
								}
								// Buttons are built only after the whole array has been copied
								// into both collections.
								showRadioButton();
							} else {
								ToastUtil.showMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});// 获取反馈类型
			// 获取反馈信息
		getMessageData();
	}

	/**
	 * Builds the session_id from shared preferences together with the current page value.
	 */
	private RequestParams createParams(String text) {
		RequestParams params = new RequestParams();
		params.put("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		params.put("page", page);
		return params;
	}

	/**
	 * Adds one RadioButton per category title to the group; the buttons use a transparent check
	 * mark, so the background drawable shows the selection.
	 */
	private void showRadioButton() {
		if (categoryList != null && categoryList.size() > 0) {
			for (int i = 0; i < categoryList.size(); i++) {
				RadioButton tempButton = new RadioButton(this);
				// 设置按钮的样式
				tempButton
						.setBackgroundResource(R.drawable.feed_back_radiobutton_bg);
				tempButton.setButtonDrawable(android.R.color.transparent);
				tempButton.setPadding(40, 20, 80, 20);
				tempButton.setText(categoryList.get(i));
				tempButton.setTextSize(12);
				feed_back_type_rg.addView(tempButton,
						RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	protected void initEvent() {
		feed_back_type_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取到当前的RadioButton id
						RadioButton tempButton = (RadioButton) findViewById(checkedId);
						String btnText = tempButton.getText().toString().trim();
						// The lookup uses the trimmed button text, so a title stored with
						// surrounding spaces gives null, which counts as no category selected.
						category_id = categorymapList.get(btnText);
					}
				});// ---end
		// 录音和键盘切换监听
		text_or_recordre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches between the record button and the text input row and swaps the toggle
				// icon to match.
				if (recordButton.getVisibility() == View.GONE) {
					recordButton.setVisibility(View.VISIBLE);
					msg_ll.setVisibility(View.GONE);
					text_or_recordre.setBackgroundResource(R.drawable.keyboard);
				} else {
					recordButton.setVisibility(View.GONE);
					msg_ll.setVisibility(View.VISIBLE);
					text_or_recordre.setBackgroundResource(R.drawable.yuyin);
				}
			}
		});// ----end
		recordButton
				.setAudioRecordFinishListener(new MyAudioRecordFinishListener());
		message_listview.setPullListener(this);
		// The adapter holds entityList itself, so the list requests change that list in place and
		// then notify the adapter.
		adapter = new FeedBackAdapter(this, entityList);
		message_listview.setAdapter(adapter);

		message_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 发送消息
				if (!TextUtils.isEmpty(message_et.getText().toString().trim())) {
					if (!TextUtils.isEmpty(category_id)) {
						FeedbackMessageEntity item = new FeedbackMessageEntity();
						item.setMessage(message_et.getText().toString().trim());
						item.setCategory_id(category_id);
						item.setType("0");
						sendMessages(item);
					} else {
						ToastUtil.showMessage("请选择要反馈问题的类型");
					}
				} else {
					ToastUtil.showMessage("请输入要反馈的问题内容");
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mediaPlayer != null) {
			// Resetting on resume returns the player to its idle state, so playback paused in
			// onPause does not continue.
			mediaPlayer.reset();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	protected void startFunction() {
		// 开启加载
		message_listview.startOnRefresh();
		message_listview.setPullLoadEnable(false);
		message_listview.setPullRefreshEnable(true);
	}

	// 发送反馈信息
	public void sendMessages(FeedbackMessageEntity item) {
		RequestParams params = new RequestParams();
		params.put("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		params.put("type", item.getType());
		params.put("category_id", item.getCategory_id());
		if ("0".equals(item.getType())) {
			params.put("message", item.getMessage());
		} else if ("1".equals(item.getType())) {
			File file;
			try {
				file = new File(item.getMessage());
				// Putting a File that does not exist throws FileNotFoundException; the user is
				// told the recording is missing and no request is made.
				params.put("message", file);
				params.put("record_time", item.getRecord_time());
			} catch (FileNotFoundException e) {
				ToastUtil.showMessage("录音文件不存在");
				e.printStackTrace();
				return;
			}
		}
		MyHttpClient.post("app_add_user_opinion/", params,
				new AsyncHttpResponseHandler() {
					public void onStart() {
						dialog.show();
						super.onStart();
					}

					public void onFinish() {
						dialog.dismiss();
						super.onFinish();
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							// After a successful send the list is cleared, paging restarts at 1,
							// the messages are reloaded and the input box is emptied.
							if ("200".equals(code)) {
								ToastUtil.showMessage(message);
								entityList.clear();
								page = 1;// 恢复页面
								getMessageData();
								message_et.setText("");
							} else {
								ToastUtil.showMessage(message);
							}
							// Both pull states are finished whether the code was 200 or not, so
							// the list never stays stuck in a loading state.
							message_listview.onLoadFinish();
							message_listview.onRefreshFinish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});// ---end
	}

	@Override
	public void onPullRefresh() {// 加载更多
		// Each refresh requests the next page and merges it into the items already shown.
		page++;
		getMessageData();
	}

	@Override
	public void onPullLoadMore() {// 刷新
		// Clears the list and reloads from page 1.
		entityList.clear();
		page = 1;// 释放页面重新加载
		getMessageData();
	}

	/**
	 * 获取反馈消息
	 */
	private void getMessageData() {
		MyHttpClient.post("app_get_user_opinion_list/", createParams(""),
				new AsyncHttpResponseHandler() {
					public void onStart() {
						dialog.show();
						super.onStart();
					}

					public void onFinish() {
						dialog.dismiss();
						super.onFinish();
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showMessage("请求失败,请重试!");
						message_listview.onLoadFinish();
						message_listview.onRefreshFinish();
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						Log.i("Test", "消息列表:" + content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String data = jsonObject.getString("data");
							String message = jsonObject.getString("message");
							if ("200".equals(code)) {
								try {
									List<FeedbackMessageEntity> mFentityList = JSON
											.parseArray(data,
													FeedbackMessageEntity.class);
									// An empty or null page changes nothing and does not scroll.
									if (mFentityList != null
											&& mFentityList.size() > 0) {
										// Reverse, append, reverse puts the new page at the front
										// in reverse order: existing [x1,x2] with new [y1,y2]
										// becomes [x2,x1,y1,y2] and then [y2,y1,x1,x2].
										Collections.reverse(entityList);
										entityList.addAll(mFentityList);
										Collections.reverse(entityList);
										adapter.notifyDataSetChanged();
										scrollToBottomListItem();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								ToastUtil.showMessage(message);
							}
							// Pull states are finished here for any code; a JSON error skips this
							// and the list stays in its loading state.
							message_listview.onLoadFinish();
							message_listview.onRefreshFinish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});// ---end
	}

	/**
	 * 将list滚动到底部
	 */
	private void scrollToBottomListItem() {
		if (message_listview != null) {
			// Asks for the position one past the adapter count, beyond the last data row, so the
			// list is scrolled to its end.
			message_listview.setSelection(adapter.getCount() + 1);
		}
	}

	// 录音
	class MyAudioRecordFinishListener implements AudioRecordButton.AudioRecordFinishListener {
		@Override
		public void onFinish(float second, String filePath) {
			if (!TextUtils.isEmpty(category_id)) {
				FeedbackMessageEntity item = new FeedbackMessageEntity();
				item.setRecord_time(second + "");
				item.setMessage(filePath);
				item.setCategory_id(category_id);
				item.setType("1");
				sendMessages(item);
			} else {
				ToastUtil.showMessage("请选择要反馈问题的类型");
			}
		}
	}// ---end
}
