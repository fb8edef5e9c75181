/*
 * Shows whether a device is bound, and lets the user bind one by scanning a code or unbind the
 * current one. The bound id arrives as the DEVICE_ID intent extra, with -1 meaning none. initUI
 * picks the labels from that value, and onClick either opens CaptureActivity for a result or posts
 * an unbind request. A scan result goes to deviceRegistration, which posts the code and stores the
 * returned id when the status is "1". Both request callbacks rewrite the two labels and DEVICE_ID,
 * so the next click takes the other branch.
 */
package com.alrenix.record.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaExtractor;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.entity.DevicesEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;

import java.io.IOException;

import org.apache.http.Header;

public class MyDevicesActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvAdd;
	private TextView mTvNum;
	/**
	 * Id of the bound device, or -1 when none is bound; it selects both the labels and what a
	 * click on the add/unbind label does.
	 */
	private int DEVICE_ID = -1;

	@SuppressLint("NewApi")
	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_mydevices);
		mTvAdd = (TextView) findViewById(R.id.layout_mydevices_tv_add);
		mTvNum = (TextView) findViewById(R.id.layout_mydevices_tv_num);
		// Read here so that initUI, which reads the field, sees the value passed by the caller; a
		// missing extra yields -1.
		DEVICE_ID = getIntent().getIntExtra("DEVICE_ID", -1);
		MediaExtractor mediaExtractor = new MediaExtractor();
		try {
			mediaExtractor.setDataSource("");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mediaExtractor.release();
	};

	@Override
	protected void initUI() {
		if (DEVICE_ID == -1) {
			mTvAdd.setText("扫描机器上的二维码添加设备");
			mTvNum.setText("未添加");
		} else {
			mTvAdd.setText("解绑此设备");
			// Concatenating with an empty string turns the int id into text; passing the int alone
			// to setText would select the resource-id overload.
			mTvNum.setText(DEVICE_ID + "");
		}
		setTitleText("我的设备");
		setTitleLeftText("返回", R.drawable.icon_titleback);
	};

	@Override
	protected void initData() {

	};

	@Override
	protected void initEvent() {
		mTvAdd.setOnClickListener(this);
	};

	@Override
	protected void startFunction() {

	};

	@Override
	public void onClick(View v) {
		if (v == mTvAdd) {
			if (DEVICE_ID == -1) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// Request code 1001 is sent, but onActivityResult below decides by the result code
				// only.
				startActivityForResult(intent, 1001);
			} else {
				unDevice(DEVICE_ID);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 with a non-null intent is handled, for any request code; the scanned
		// text is read from the "code" extra and posted for registration.
		switch (resultCode) {
		case 0:
			if (data != null) {
				String code = data.getStringExtra("code");
				deviceRegistration(code);
			}
			break;

		default:
			break;
		}

	}

	private void deviceRegistration(String code) {
		RequestParams params = this.createParams();
		params.put("device_no", code);
		MyHttpClient.post("app_user_device/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				String c = new String(content);
				Log.i("Test", "content" + c);
				DevicesEntity devicesEntity = JSON.parseObject(c, DevicesEntity.class);
				// code is the application status inside the JSON body, separate from the HTTP
				// status; any value other than 200 only shows the server message.
				if (devicesEntity.code == 200) {
					ToastUtil.showMessage(devicesEntity.message);
					DevicesEntity.DevicesBean deviceData = devicesEntity.getData();
					String status = deviceData.getStatus();
					// Status "1" means the server bound the device; the returned id string is
					// shown and also parsed into DEVICE_ID, so a later click unbinds it.
					if ("1".equals(status)) {
						mTvNum.setText(deviceData.getId());
						mTvAdd.setText("解绑此设备");
						DEVICE_ID = Integer.parseInt(deviceData.getId());
					}
				} else {
					ToastUtil.showMessage(devicesEntity.message);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.e("Test", "content" + (arg2 != null ? new String(arg2) : ""));
			}
		});

	}

	private void unDevice(int Device_id) {
		RequestParams params = this.createParams();
		params.put("device_id", Device_id);
		MyHttpClient.post("app_update_device/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				String c = new String(content);
				Log.i("Test", c);
				DevicesEntity devicesEntity = JSON.parseObject(c, DevicesEntity.class);
				if (devicesEntity.code == 200) {
					ToastUtil.showMessage(devicesEntity.message);
					DevicesEntity.DevicesBean deviceData = devicesEntity.getData();
					String status = deviceData.getStatus();
					// Status "0" marks the device as unbound; resetting DEVICE_ID to -1 returns
					// the screen to its scan state.
					if ("0".equals(status)) {
						mTvNum.setText("未绑定");
						mTvAdd.setText("扫描机器上的二维码添加设备");
						DEVICE_ID = -1;
					}
				} else {
					ToastUtil.showMessage(devicesEntity.message);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.e("Test", "content" + (arg2 != null ? new String(arg2) : ""));
			}

			@Override
			public void onStart() {
				super.onStart();
				// dialog comes from BaseActivity; showing it in onStart and hiding it in onFinish
				// keeps it visible for the whole request, whether it succeeds or fails.
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
		});

	}
}
