/*
 * Wraps common Baidu map chores as static calls: locateByBaiduMap runs a location client that
 * reports through LocateListener, onLocating first and then success or failure from the first
 * result; showMarkerByResource adds an icon overlay and can recentre through moveToTarget;
 * goneMapViewChild hides views inside a MapView.
 */
package com.alrenix.record.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.alrenix.record.entity.LocationBean;

/**
 * 百度地图工具：移动地图、定位、添加标记、隐藏地图上的控件
 */
public class BaiduMapUtilByRacer {

	public interface LocateListener {
		void onLocateSucceed(LocationBean locationBean);

		void onLocateFiled();

		void onLocating();
	}

	/** 把地图中心移到该点 */
	public static void moveToTarget(double latitude, double longitude, BaiduMap baiduMap) {
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
	}

	/** 定位一次：scanSpan 为定位间隔（毫秒），拿到结果后停止 */
	public static void locateByBaiduMap(Context context, int scanSpan, final LocateListener listener) {
		// A new client per call; it is stopped inside its own callback, so nothing stays running
		// after the first result.
		final LocationClient client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Latitude and longitude are returned in the bd09ll system.
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		option.setOpenGps(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				// Only GPS and network fixes count; a null result or any other location type goes
				// to onLocateFiled.
				if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
					LocationBean bean = new LocationBean();
					bean.setLatitude(location.getLatitude());
					bean.setLongitude(location.getLongitude());
					listener.onLocateSucceed(bean);
				} else {
					listener.onLocateFiled();
				}
			}
		});
		// Called before start so the caller can show progress before any callback arrives.
		listener.onLocating();
		client.start();
	}

	/** 在该点放一个图片标记（zIndex 为标记的层级），isMoveTo 时把地图移过去 */
	public static Marker showMarkerByResource(double latitude, double longitude, int resource, BaiduMap baiduMap,
			int zIndex, boolean isMoveTo) {
		MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude))
				.icon(BitmapDescriptorFactory.fromResource(resource)).zIndex(zIndex);
		// addOverlay returns the general overlay type; given MarkerOptions it is a Marker, which
		// the caller can keep to change or remove later.
		Marker marker = (Marker) baiduMap.addOverlay(options);
		if (isMoveTo) {
			moveToTarget(latitude, longitude, baiduMap);
		}
		return marker;
	}

	/** 隐藏地图的 logo 和缩放按钮 */
	public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
		// Only direct children are examined; with goneLogo every ImageView child is hidden, not
		// just one.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			if ((goneLogo && child instanceof ImageView) || (goneZoomControls && child instanceof ZoomControls)) {
				child.setVisibility(View.GONE);
			}
		}
	}
}
