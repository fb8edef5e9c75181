/*
 * Polls a server for a location tied to a pick code for up to four minutes after the service is
 * started. Each start reads the code from the intent and runs a one-second CountDownTimer. Its
 * ticks broadcast the remaining time and, every other second, post the code and session id. The
 * first reply with code 200 posts a notification that opens a map for that place. It also sets the
 * shared isGet flag false, which stops polling and makes later broadcasts carry -1. If the timer
 * ends while isGet is still true, a notice says no location came.
 */
package com.alrenix.record.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.broadcastreceiver.NotificationClickReceiver;
import com.alrenix.record.entity.AccessEntity;
import com.alrenix.record.http.MyHttpClient;

import org.apache.http.Header;

public class AccessService extends Service {

	private TimeCount timeCount;
	private String code;
	/**
	 * True until a poll returns code 200. It is a service field that onStartCommand does not
	 * reset, so once false it stays false for timers made by later starts of the same instance.
	 */
	private boolean isGet = true;
    /**获取位置信息的通知*/
	public static final int NOTIFICATION_ID = 110110;
	/**
	 * Start-only service: binding returns no binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		code = intent.getStringExtra("pick_code");
		// A new start replaces the countdown that runs, so one timer ticks at a time.
		if (timeCount != null) {
			timeCount.cancel();
		}
		// The code must be set above before this line, because the TimeCount constructor copies it
		// into its request params; a later change to code does not reach a timer already running.
		timeCount = new TimeCount(240*1000, 1000);
		timeCount.start();
		// Killed with its process, the service is started again with this intent and its pick code.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the ticks, broadcasts and polls once the service is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
		timeCount = null;
	}
 
	/**
	 * One broadcast intent and one params set serve every tick of this timer; the time extra is
	 * overwritten on each tick.
	 */
	class TimeCount extends CountDownTimer {
		private Intent intent = new Intent("com.alrenix.record.accesssend");
		RequestParams params = new RequestParams();
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
    		params.put("code", code);
        }
        
        @Override
		public void onFinish() {
        	// -1 tells receivers the countdown is over, the same value ticks send once a place has
        	// come.
        	intent.putExtra("time", -1);
        	sendBroadcast(intent);
			// The no-location notice is shown only when no place came in time.
			if (isGet) {
				showNotification();
			}
		}
        @Override
        public void onTick(long millisUntilFinished) {
        	if(isGet){
        		intent.putExtra("time", millisUntilFinished);
        	} else {
        		intent.putExtra("time", -1);
        	}
        	sendBroadcast(intent);
        	// Polls only on even whole seconds left, about every two seconds: 239,400 ms gives
        	// 239, which is odd, so no post; 238,400 ms gives 238, which is even, so a post.
        	if(millisUntilFinished / 1000 % 2 == 0 && isGet){
	        	MyHttpClient.post("get_location_info/", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if(responseBody != null){
							String data = new String(responseBody);
							Log.e("Test", data);
							AccessEntity model;
							try {
								model = JSON.parseObject(data, AccessEntity.class);
							} catch (JSONException e) {
								// An unparsable body is dropped; the next even tick polls again.
								return;
							}
							// Any other code, or an empty or non-JSON body, leaves isGet as it is: an earlier
							// poll's late reply must not restart the countdown after a place came.
							if(model != null && model.code == 200){
								showNotification(model.getData().getLongitude(), model.getData().getLatitude());
								isGet = false;
							}
							
						}
					}
					
					// Failures are ignored; polling goes on while the countdown runs and isGet
					// holds.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
        	}
        }
	}
	
	/**
	 * Takes longitude then latitude, but the map url puts latitude in la and longitude in lo.
	 */
	private void showNotification(String longitude, String latitude){
		//创建一个NotificationManager的引用
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		//定义Notification的各种属性
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		int icon = R.drawable.icon_logo;
		Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_logo)).getBitmap();
		String tickerText = "点击打开行车记录仪进行导航";
		Intent intent = new Intent(this, NotificationClickReceiver.class);
		intent.putExtra("url", "http://" + MyHttpClient.DEVICE + ":3358/maps?la="+latitude+"&lo="+longitude);
		builder.setLargeIcon(bitmap).setSmallIcon(icon).setContentTitle("收到好友位置")
			.setContentText(tickerText).setTicker(tickerText)
			.setContentIntent(PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		Notification  notification = builder.getNotification();
		notification.flags = Notification.FLAG_NO_CLEAR;//通知不可被清除
		//最后，我们就要调用来显示状态条通知消息了
		notification.defaults = Notification.DEFAULT_ALL;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	private void showNotification(){
		//创建一个NotificationManager的引用
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		//定义Notification的各种属性
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		int icon = R.drawable.icon_logo;
		Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_logo)).getBitmap();
		String tickerText = "没有收到好友发来的位置信息";
		builder.setLargeIcon(bitmap).setSmallIcon(icon).setContentTitle("温馨提示")
			.setContentText(tickerText).setTicker(tickerText)
			.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(),0));
		Notification  notification = builder.getNotification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;//点击自动清除通知
		//最后，我们就要调用来显示状态条通知消息了
		notification.defaults = Notification.DEFAULT_ALL;
		// Same id as the location notice, so whichever is posted last replaces the other.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
}
