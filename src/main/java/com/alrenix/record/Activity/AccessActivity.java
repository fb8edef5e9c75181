package com.alrenix.record.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.alrenix.record.R;
import com.alrenix.record.entity.AccessUrlEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.service.AccessService;
import com.alrenix.record.utils.ToastUtil;

import org.apache.http.Header;

import java.security.SecureRandom;

/***
 * 接人界面
 */
public class AccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvSend;
	UMShareListener umShareListener;
	private String pick_code;
	private int device_id;
	private AccessSendReceiver receiver;

	/**
	 * Bound to the thread that builds the activity, the main thread, so the share is launched
	 * there and not from the HTTP callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 1001 is the only message handled. onClick sends it once the server returns a link.
			if (msg.what == 1001) {
				String url = (String) msg.obj;
				// the link is out: the service counts down and waits for the friend's place
				startService(new Intent(AccessActivity.this, AccessService.class).putExtra("pick_code", pick_code));
				UMImage image = new UMImage(AccessActivity.this, R.drawable.icon_logo);

				// umShareListener is set in startFunction during onCreate, so it exists before any
				// tap can lead here.
				new ShareAction(AccessActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
						.withText("我来接你了").withTargetUrl(url).withMedia(image).share();
			}
		};

	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_access);
		mTvSend = getID(R.id.access_tv_send);
		// Defaults to -1 when the extra is missing, and -1 is then posted to the server as is.
		device_id = getIntent().getIntExtra("device_id", -1);
	}

	@Override
	protected void initUI() {
		setTitleText("接人界面");
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	@Override
	protected void initData() {
		// Registered here and unregistered in onDestroy. Both calls must stay paired.
		receiver = new AccessSendReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alrenix.record.accesssend");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void initEvent() {
		mTvSend.setOnClickListener(this);
	}

	@Override
	protected void startFunction() {
		umShareListener = new UMShareListener() {
			// 用于回调的方法
			@Override
			public void onResult(SHARE_MEDIA platform) {
				ToastUtil.showMessage(" 发送成功啦");
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				ToastUtil.showMessage("发送失败啦");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v == mTvSend) {
			// A new code is made on every tap and sent together with device_id.
			pick_code = MathCode();
			RequestParams params = new RequestParams();
			params.put("device_id", device_id);
			params.put("pick_code", pick_code);
			MyHttpClient.post("get_deivce_code_url/", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// A null body is reported the same way as a network failure.
					if (responseBody != null) {
						String content = new String(responseBody);
						Log.e("Test", content);
						AccessUrlEntity entity = JSON.parseObject(content, AccessUrlEntity.class);
						// Only code 200 carries a URL. Any other code shows the server's own
						// message.
						if (entity.code == 200) {
							Message msg = new Message();
							msg.what = 1001;
							msg.obj = entity.getData().getUrl();
							handler.sendMessage(msg);
						} else {
							ToastUtil.showMessage(entity.getMessage());
						}
					} else {
						ToastUtil.showMessage("获取链接失败！");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
					ToastUtil.showMessage("获取链接失败！");
				}
			});
		}
	}

	/**
	 * Returns four decimal digits, and leading zeros are kept. For example, draws 0,4,7,2 give
	 * "0472", so there are 10,000 possible codes.
	 */
	private String MathCode() {
		SecureRandom random = new SecureRandom();
		String a = "";
		for (int i = 0; i < 4; i++) {
			a += random.nextInt(10);
		}
		return a;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public class AccessSendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "time" extra gives -1 and counts as finished. Time is in milliseconds and
			// truncated by integer division, so 45999 shows "45S".
			Long time = intent.getLongExtra("time", -1);
			if (time >= 0) {
				mTvSend.setClickable(false);
				mTvSend.setText(time / 1000 + "S 后可再次发送！");
			} else {
				// A negative time stops AccessService and makes the button usable again.
				Intent stopintent = new Intent(getApplicationContext(), AccessService.class);
				getApplicationContext().stopService(stopintent);
				mTvSend.setText("发送");
				mTvSend.setClickable(true);
			}
		}

	}

}
