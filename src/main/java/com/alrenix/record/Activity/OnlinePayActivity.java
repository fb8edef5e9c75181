/*
 * Lets the user pay one order, whose trade number, subject, fee and description arrive as intent
 * extras, through one of two channels chosen with a pair of checkboxes. When the user taps
 * confirm, the Alipay branch posts the order fields to the server and takes the order string from
 * a reply with code 200. It then runs the SDK's blocking pay call on a new thread and returns the
 * result string through mHandler, which shows it as a toast. The WeChat branch fetches pay
 * parameters over HTTP, copies them into a PayReq and sends it through the IWXAPI created during
 * setup.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alrenix.record.R;
import com.alrenix.record.Util;
import com.alrenix.record.entity.InFoEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.pay.Result;
import com.alrenix.record.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class OnlinePayActivity extends BaseActivity implements View.OnClickListener {

	private Intent intent;
	private CheckBox mCbZhiFuBao, mCbWeiXin;
	private RelativeLayout mRelZhifubao, mRelWeixin;
	private TextView mTvOk, mTvName, mTvTotal;
	private String out_trade_no;// 商品外部编号
	private String subject;// 商品名称
	private String total_fee;// 金额
	private String body;// 商品描述

	/**
	 * Created once in setContentView and used here only to send the WeChat pay request.
	 */
	private IWXAPI api;

	@Override
	protected void setContentView() {
		// Extras are read before the layout is set, so the header texts below can use them; a
		// missing extra leaves its field null, which string concatenation shows as "null".
		intent = getIntent();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		out_trade_no = intent.getStringExtra("out_trade_no");
		subject = intent.getStringExtra("subject");
		total_fee = intent.getStringExtra("total_fee");
		body = intent.getStringExtra("body");
		setContentView(R.layout.layout_onlinepay);
		mCbZhiFuBao = getID(R.id.checkBox1);
		mCbWeiXin = getID(R.id.checkBox2);
		mRelZhifubao = getID(R.id.rel_zhifubao);
		mRelWeixin = getID(R.id.rel_weixin);
		mTvOk = getID(R.id.online_tv_ok);
		mTvName = getID(R.id.order_tv_name);
		mTvTotal = getID(R.id.order_tv_total);
		// Header text is subject and trade number joined by a colon; for example, subject "Book"
		// and number "A1" give "Book:A1".
		mTvName.setText(subject + ":" + out_trade_no);
		mTvTotal.setText("￥" + total_fee);

	}

	@Override
	protected void initUI() {
		setTitleText("在线支付");
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		// Alipay is preselected, so a confirm tap with no row touched takes the Alipay branch.
		mCbZhiFuBao.setChecked(true);
		mTvOk.setOnClickListener(this);
	}

	@Override
	protected void startFunction() {
		// Each row and each checkbox sets both boxes, so the last tap decides the channel. A tap
		// on an already checked box first toggles it off, and its listener then checks it again,
		// so it stays selected.
		mRelZhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCbZhiFuBao.setChecked(true);
				mCbWeiXin.setChecked(false);
			}
		});
		mCbZhiFuBao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCbZhiFuBao.setChecked(true);
				mCbWeiXin.setChecked(false);
			}
		});
		mRelWeixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCbZhiFuBao.setChecked(false);
				mCbWeiXin.setChecked(true);
			}
		});
		mCbWeiXin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCbZhiFuBao.setChecked(false);
				mCbWeiXin.setChecked(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mTvOk) {
			// The two branches below are separate ifs, so whichever flags are set decide which
			// requests are made.
			boolean isZhiFuBao = mCbZhiFuBao.isChecked();
			boolean isWeiXin = mCbWeiXin.isChecked();
			if (isZhiFuBao) {
				RequestParams params = createParams();
				params.put("out_trade_no", out_trade_no);
				params.put("subject", subject);
				params.put("total_fee", total_fee);
				params.put("body", body);
				MyHttpClient.post("create_alipay_url/", params,
						new AsyncHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						// dialog comes from BaseActivity and stays up from request start to
						// finish, whether the request succeeds or fails.
						dialog.show();
					};

					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.e("Test", new String(responseBody));
						InFoEntity entity = JSON.parseObject(new String(
								responseBody), InFoEntity.class);
						// Only code 200 carries the order string; any other code shows the
						// server's message instead.
						if (entity.code == 200) {
							final String orderInfo = entity.getData()
									.getParams();
							// PayTask.pay blocks until the payment UI returns, so it runs on its
							// own thread, and the result goes back through mHandler so the toast
							// is shown from the handler.
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(
											OnlinePayActivity.this);
									String result = alipay.pay(orderInfo, true);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else {
							ToastUtil.showMessage(entity.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
			}
			if (isWeiXin){
				String url = "https://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
				Toast.makeText(OnlinePayActivity.this, "获取订单中...",
						Toast.LENGTH_SHORT).show();
				try {
					byte[] buf = Util.httpGet(url);
					if (buf != null && buf.length > 0) {
						String content = new String(buf);
						Log.e("get server pay params:", content);
						JSONObject json = new JSONObject(content);
						// A reply that contains a retcode field is treated as an error, and its
						// retmsg is shown instead of starting the payment.
						if (null != json && !json.has("retcode")) {
							PayReq req = new PayReq();
							req.appId			= json.getString("appid");
							req.partnerId		= json.getString("partnerid");
							req.prepayId		= json.getString("prepayid");
							req.nonceStr		= json.getString("noncestr");
							req.timeStamp		= json.getString("timestamp");
							req.packageValue	= json.getString("package");
							req.sign			= json.getString("sign");
							req.extData			= "app data"; // optional
							Toast.makeText(OnlinePayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
							api.sendReq(req);
						} else {
							Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
							Toast.makeText(OnlinePayActivity.this, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Log.d("PAY_GET", "服务器请求错误");
						Toast.makeText(OnlinePayActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e("PAY_GET", "异常：" + e.getMessage());
					Toast.makeText(OnlinePayActivity.this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Tag for the pay-result message. handleMessage does not check what; it casts every message's
	 * obj to String.
	 */
	protected static final int SDK_PAY_FLAG = 1000;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result is built from the raw string returned by PayTask.pay, and its getResult value
			// becomes the toast text.
			Result resultObj = new Result((String) msg.obj);
			ToastUtil.showMessage(resultObj.getResult());
		};
	};
}
