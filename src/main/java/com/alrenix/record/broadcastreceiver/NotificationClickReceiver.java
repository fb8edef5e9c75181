/*
 * Handles a broadcast carrying a "url" extra. If the stored device address equals
 * MyHttpClient.DEVICE, it sends the url through MyHttpClient and, on success, cancels the
 * notification that has AccessService's id; otherwise it only shows a message.
 */
package com.alrenix.record.broadcastreceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrenix.record.MyApplication;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.service.AccessService;
import com.alrenix.record.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 点击"收到好友位置"的通知：把 "url"（好友位置的导航指令）推送到行车记录仪，只在连着设备热点时
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		// Compared with the fixed device address, so being on any other network stops the request
		// before it is sent.
		if (!MyApplication.mSerIP.equals(MyHttpClient.DEVICE)) {
			ToastUtil.showMessage("你还没有连接到设备热点！");
			return;
		}
		MyHttpClient.getForWIFIDaoHang(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
						.cancel(AccessService.NOTIFICATION_ID);
				ToastUtil.showMessage("指令已发送到设备！");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showMessage("指令发送失败！");
			}
		});
	}
}
