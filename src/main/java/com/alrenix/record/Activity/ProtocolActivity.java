/*
 * Fetches a text of a given type from the server and shows it under a given title; subclasses
 * change only getType and getTitleName. The dialog is shown before the request and dismissed on
 * both success and failure.
 */
package com.alrenix.record.Activity;

import android.widget.TextView;

import com.alrenix.record.R;
import com.alrenix.record.http.HttpUrl;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议：文字来自服务器
 */
public class ProtocolActivity extends BaseActivity {

	private TextView content_tv;

	/** 服务器上这段文字的类型 */
	protected String getType() {
		return "protocol";
	}

	/**
	 * The title shown in the bar; overridden together with getType.
	 */
	protected String getTitleName() {
		return "用户协议";
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.text_page);
	}

	@Override
	protected void initUI() {
		content_tv = getID(R.id.content_tv);
	}

	@Override
	protected void initData() {
		setTitleText(getTitleName());
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {
		RequestParams params = new RequestParams();
		// The type decides which text the server returns.
		params.put("type", getType());
		dialog.show();
		MyHttpClient.post(HttpUrl.USER_PROTOCOL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// Only code 200 shows data.content. Any other code shows the server's message,
					// and a parse error shows a fixed message; in both cases the text view stays
					// unchanged.
					if (object.getInt("code") == 200) {
						content_tv.setText(object.getJSONObject("data").getString("content"));
					} else {
						ToastUtil.showMessage(object.getString("message"));
					}
				} catch (JSONException e) {
					ToastUtil.showMessage("数据解析失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				ToastUtil.showMessage("网络连接失败");
			}
		});
	}
}
