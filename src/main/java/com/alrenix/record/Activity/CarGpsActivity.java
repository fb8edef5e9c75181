package com.alrenix.record.Activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.LocationEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.BaiduMapUtilByRacer;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.SpotsDialog;

import org.apache.http.Header;

/**
 * 车辆定位
 */
public class CarGpsActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Hides BaseActivity.dialog. This class shows and dismisses only its own instance.
	 */
	protected SpotsDialog dialog;
	@Override
	protected void setContentView() {
		setContentView(R.layout.car_gps_activity_layout);
	}

	@Override
	protected void initUI() {
		// Created again here, because the field above shadows the one BaseActivity already filled.
		dialog=new SpotsDialog(getActivity());
		mMapView = getID(R.id.mMapView);
		setTitleText("车辆定位");
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	private void initMapData() {
		RequestParams params = new RequestParams();
		// Builds the same parameters as BaseActivity.createParams.
		params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
		MyHttpClient.post("app_get_trajectory_new/", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Shown when the request starts and dismissed in onFinish, which runs after both
				// success and failure.
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showMessage("服务器异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				Log.e("Test", "定位:" + content);
				// A parse error or a non-numeric coordinate string throws and ends in the same
				// message as an empty result.
				try {
					LocationEntity entity = JSON.parseObject(content, LocationEntity.class);
					if (entity.code == 200) {
						LocationEntity.LocationBean bean = entity.getData();
						if (bean != null) {
							BaiduMapUtilByRacer.showMarkerByResource(Double.parseDouble(bean.getLa()),
									Double.parseDouble(bean.getLo()), R.drawable.my_car, mBaiduMap, 0, true);
						} else {
							ToastUtil.showMessage("没有获取到数据！");
						}
					}else{
						ToastUtil.showMessage("没有获取到数据！");
					}
				} catch (Exception e) {
					ToastUtil.showMessage("没有获取到数据！");
				}
			}
		});
	}

	@Override
	protected void initData() {
		// mBaiduMap has to be assigned before initMapData, because the response callback draws on
		// it. initData runs after initUI, so mMapView is already found.
		BaiduMapUtilByRacer.goneMapViewChild(mMapView, true, true);
		mBaiduMap = mMapView.getMap();
		// 缩放级别设置为18.0
		mBaiduMap.setMapStatus(
				MapStatusUpdateFactory.zoomTo(18.0f));
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
		initMapData();
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {

	}
}
