/*
 * Shows one record, identified by the question_id from extra "id", as a list header above its
 * paginated comments. A refresh resets to page 1 and requests the details and the first comment
 * page side by side. Loading more advances the page, and a reply made in the adapter reloads only
 * the comments. Like and favorite taps post a toggle and redraw the header from what the server
 * returns. Author, media and share taps need the details to have loaded first.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrenix.record.Adapter.SpeedPassionDetailsAdapter;
import com.alrenix.record.R;
import com.alrenix.record.entity.CommentAnswerEntity;
import com.alrenix.record.entity.VideoDetailsEntity;
import com.alrenix.record.face.MyEditText;
import com.alrenix.record.http.HttpUrl;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.TimeUtil;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.CircleImageView;
import com.alrenix.record.view.pulllistview.PullListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录详情：作者、内容、位置、时间和计数，播放视频或翻看图片，评论和回复，点赞、收藏和分享。
 * extra "id" 是记录的 question_id
 */
public class SpeedPassionDetailsActivity extends BaseActivity implements
		PullListView.PullListViewListener, SpeedPassionDetailsAdapter.onSecondLevelListenter, View.OnClickListener {

	/**
	 * Set in setContentView, the first hook, so every request built by recordParams carries it.
	 */
	private String question_id;
	/**
	 * Null until getDetails succeeds; while it is null, onClick refuses every tap except send.
	 */
	private VideoDetailsEntity.VidoeDetailsBean details;
	private List<CommentAnswerEntity> commentList;
	private SpeedPassionDetailsAdapter adapter;
	/**
	 * The comment page to request next; page 1 means the list is replaced rather than extended.
	 */
	private int page = 1;

	private PullListView mListView;
	private CircleImageView mImgHead;
	private TextView mTvName, mTvDate, mTvContent, mTvAddress, mTvLiuLan, mTvPingLun, mTvZan, mTvShouCang;
	private ImageView mImgPic, mImgPlay, mImgZan, mImgShouCang, mImgFenXiang, mImgSend;
	private MyEditText mEtContent;

	@Override
	protected void setContentView() {
		question_id = getIntent().getStringExtra("id");
		setContentView(R.layout.layout_speedpassiondetails);
	}

	@Override
	protected void initUI() {
		setTitleText("详情");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		mListView = getID(R.id.speedpassiondetails_listview);
		// The header holds the record itself and scrolls with the comments, so its views are
		// looked up on head. The comment box and send button sit outside the list and are looked
		// up on the activity.
		View head = LayoutInflater.from(this).inflate(R.layout.layout_speedpassiondetails_head, mListView, false);
		mListView.addHeaderView(head);
		mImgHead = (CircleImageView) head.findViewById(R.id.speedpassiondetails_img_head);
		mTvName = (TextView) head.findViewById(R.id.speedpassiondetails_tv_name);
		mTvDate = (TextView) head.findViewById(R.id.speedpassiondetails_tv_date);
		mTvContent = (TextView) head.findViewById(R.id.speedpassiondetails_tv_content);
		mTvAddress = (TextView) head.findViewById(R.id.speedpassiondetails_tv_address);
		mTvLiuLan = (TextView) head.findViewById(R.id.speedpassiondetails_tv_liulan);
		mTvPingLun = (TextView) head.findViewById(R.id.speedpassiondetails_tv_pinglun);
		mTvZan = (TextView) head.findViewById(R.id.speedpassiondetails_tv_zan);
		mTvShouCang = (TextView) head.findViewById(R.id.speedpassiondetails_tv_shoucang);
		mImgPic = (ImageView) head.findViewById(R.id.speedpassiondetails_img_pic);
		mImgPlay = (ImageView) head.findViewById(R.id.speedpassiondetails_img_play);
		mImgZan = (ImageView) head.findViewById(R.id.speedpassiondetails_img_zan);
		mImgShouCang = (ImageView) head.findViewById(R.id.speedpassiondetails_img_shoucang);
		mImgFenXiang = (ImageView) head.findViewById(R.id.speedpassiondetails_img_fenxiang);
		mEtContent = getID(R.id.layout_speedpassiondetails_et_content);
		mImgSend = getID(R.id.layout_speedpassiondetails_img_send);
	}

	@Override
	protected void initData() {
		commentList = new ArrayList<CommentAnswerEntity>();
		// The adapter holds the live commentList, which is changed in place and then notified,
		// never reassigned.
		adapter = new SpeedPassionDetailsAdapter(this, commentList, this, this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		mListView.setPullListener(this);
		mImgHead.setOnClickListener(this);
		mTvName.setOnClickListener(this);
		mImgPic.setOnClickListener(this);
		mImgZan.setOnClickListener(this);
		mImgShouCang.setOnClickListener(this);
		mImgFenXiang.setOnClickListener(this);
		mImgSend.setOnClickListener(this);
	}

	@Override
	protected void startFunction() {
		// The first load goes through the list's refresh, the same refresh sendComment triggers
		// after a comment is posted.
		mListView.startOnRefresh();
	}

	@Override
	public void onClick(View v) {
		// Send is handled before the details check because a comment needs only question_id.
		if (v == mImgSend) {
			sendComment();
			return;
		}
		if (details == null) {
			ToastUtil.showMessage("没有获取到视频信息！");
			return;
		}
		if (v == mImgHead || v == mTvName) {
			Intent intent = new Intent(this, PersonalHomepageActivity.class);
			intent.putExtra("id", details.getPublished_uid());
			startActivity(intent);
		} else if (v == mImgPic) {
			// is_image "0" plays the attachs value in the video player. Any other value opens the
			// images from the network, starting at the first one.
			if ("0".equals(details.getIs_image())) {
				Intent intent = new Intent(this, VideoViewActivity.class);
				intent.putExtra("path", details.getAttachs());
				startActivity(intent);
			} else if (details.getImages() != null && details.getImages().length > 0) {
				Intent intent = new Intent(this, PhotoViewPagerActivity.class);
				intent.putExtra("photos", details.getImages());
				intent.putExtra("index", 0);
				intent.putExtra("isNet", true);
				startActivity(intent);
			}
		} else if (v == mImgZan) {
			toggle(HttpUrl.APP_QUESTION_PRAISE);
		} else if (v == mImgShouCang) {
			toggle(HttpUrl.APP_SET_SHOUCANG);
		} else if (v == mImgFenXiang) {
			doShare();
		}
	}

	private RequestParams recordParams() {
		// createParams supplies the base parameters, and question_id is added for every request
		// about this record.
		RequestParams params = createParams();
		params.put("question_id", question_id);
		return params;
	}

	/** 获取记录详情 */
	private void getDetails() {
		MyHttpClient.post(HttpUrl.APP_GET_VIDEO_INFO_BY_ID, recordParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					VideoDetailsEntity entity = JSON.parseObject(new String(responseBody), VideoDetailsEntity.class);
					if (entity.code == 200) {
						details = entity.getData();
						showDetails();
					} else {
						ToastUtil.showMessage(entity.message);
					}
				} catch (Exception e) {
					ToastUtil.showMessage("获取数据失败!");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showMessage("请求失败,请重试!");
			}
		});
	}

	private void showDetails() {
		imageUtil.loadImg(details.getPublish_user_avatar(), mImgHead, this);
		mTvName.setText(details.getPublish_user_name());
		mTvDate.setText(TimeUtil.data(details.getAdd_time()));
		mTvContent.setText(details.getQuestion_content());
		// TextUtils.isEmpty covers both null and empty, so either shows the no-location text.
		mTvAddress.setText(TextUtils.isEmpty(details.getQuestion_addr()) ? "暂无位置信息" : details.getQuestion_addr());
		mTvLiuLan.setText(details.getView_count());
		mTvPingLun.setText(details.getComment_count());
		mTvZan.setText(details.getThanks_count());
		mTvShouCang.setText(details.getCollection_count());
		// "0" shows the plain icon and any other value shows the alternate one; the same rule
		// applies to favorites.
		mImgZan.setImageResource("0".equals(details.getHas_thanks()) ? R.drawable.icon_zan : R.drawable.icon_zan1);
		mImgShouCang.setImageResource("0".equals(details.getHas_favorite()) ? R.drawable.icon_shoucang : R.drawable.icon_shoucang1);
		// INVISIBLE keeps the play icon's space, so the header layout does not shift between
		// records.
		mImgPlay.setVisibility("0".equals(details.getIs_image()) ? View.VISIBLE : View.INVISIBLE);
		// Only the first image goes into the header; with no images, mImgPic is left as it was.
		if (details.getImages() != null && details.getImages().length > 0) {
			imageUtil.loadImg(details.getImages()[0], mImgPic, this);
		}
	}

	/** 获取评论，每页10条 */
	private void getComments() {
		RequestParams params = recordParams();
		params.put("page", page);
		MyHttpClient.post(HttpUrl.APP_GET_VIDEO_ANSWERS_BY_VIDEO_ID, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Both the refresh and load-more indicators are ended whichever one started the
				// request, on failure too.
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if ("200".equals(jsonObject.getString("code"))) {
						List<CommentAnswerEntity> more = JSON.parseArray(jsonObject.getString("data"), CommentAnswerEntity.class);
						// page is read when the answer arrives; on page 1 the old comments are
						// dropped first, so a refresh replaces the list.
						if (page == 1) {
							commentList.clear();
						}
						commentList.addAll(more);
						// A full page of 10 allows another load; e.g. 10 comments enable
						// load-more, while 7 disable it.
						mListView.setPullLoadEnable(more.size() >= 10);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showMessage(jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					ToastUtil.showMessage("获取数据失败!");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showMessage("请求失败,请重试!");
			}
		});
	}

	/** 发表评论 */
	private void sendComment() {
		String content = mEtContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showMessage("请输入评论内容!");
			return;
		}
		RequestParams params = recordParams();
		params.put("answer_content", content);
		MyHttpClient.post(HttpUrl.APP_SAVE_VIDEO_ANSWER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// The server's message is shown whether or not the comment was saved.
					ToastUtil.showMessage(jsonObject.getString("message"));
					if ("200".equals(jsonObject.getString("code"))) {
						// On success the box is cleared and the list is refreshed from page 1, so
						// the new comment appears.
						mEtContent.setText("");
						mListView.startOnRefresh();
					}
				} catch (JSONException e) {
					ToastUtil.showMessage("评论失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showMessage("服务异常！");
			}
		});
	}

	/** 点赞或收藏，再点一次取消；服务器答复新的状态和计数 */
	private void toggle(String url) {
		// One handler serves both like and favorite; the URL decides which action is toggled.
		MyHttpClient.post(url, recordParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					ToastUtil.showMessage(jsonObject.getString("message"));
					if ("200".equals(jsonObject.getString("code"))) {
						JSONObject data = jsonObject.getJSONObject("data");
						// The reply is told apart by its fields: has_thanks is read as a like
						// answer, and anything else as a favorite answer.
						if (data.has("has_thanks")) {
							details.setHas_thanks(data.getString("has_thanks"));
							details.setThanks_count(data.getString("thanks_count"));
						} else {
							details.setHas_favorite(data.getString("has_favorite"));
							details.setCollection_count(data.getString("collection_count"));
						}
						// showDetails redraws the whole header, images included, to show the new
						// icon and count.
						showDetails();
					}
				} catch (JSONException e) {
					ToastUtil.showMessage("操作失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showMessage("服务异常！");
			}
		});
	}

	private void doShare() {
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.SINA};
		// The share picture is the first image, or attachs when there are no images.
		String image = details.getImages() != null && details.getImages().length > 0 ? details.getImages()[0] : details.getAttachs();
		// The title wording follows is_image, and the link is the record's share_url.
		new ShareAction(this).setDisplayList(displaylist)
				.withText("一起来看看吧")
				.withTitle("0".equals(details.getIs_image()) ? "我在车无忌上传的视频" : "我在车无忌上传的图片")
				.withTargetUrl(details.getShare_url())
				.withMedia(new UMImage(this, image))
				.setListenerList(umShareListener)
				.open();
	}

	/**
	 * A field initializer, so the listener exists before any share is opened.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.showMessage(" 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showMessage(" 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showMessage(" 分享取消啦");
		}
	};

	@Override
	public void onPullRefresh() {
		// Details are reloaded along with the comments, so the header counts stay current.
		page = 1;
		getDetails();
		getComments();
	}

	@Override
	public void onPullLoadMore() {
		// page is advanced before the request, so getComments appends because page is no longer 1.
		page++;
		getComments();
	}

	/** 回复成功后重新加载评论 */
	@Override
	public void onSuccess() {
		// Only the comments are reloaded; the header and its counts stay as they were.
		page = 1;
		getComments();
	}
}
