/*
 * Lets the user see their position on a map, search places by keyword and push a chosen place's
 * coordinates to a connected device over HTTP. initData builds the list adapter over the shared
 * strs list, sets up the map and starts a location client whose listener redraws the position
 * marker. startFunction wires the search button to a POI city search, and poiListener refills strs
 * from the results and refreshes the list. Tapping a row checks that the app's server IP is the
 * device host, asks for confirmation, then sends latitude and longitude and closes the activity on
 * success. onDestroy releases the search instance and stops the location client.
 */
package com.alrenix.record.Activity;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.SearchReturnBean;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.BaiduMapUtilByRacer;
import com.alrenix.record.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 快速导航
 *
 */
public class FastNavigationActivity extends BaseActivity {
	private ListView mListView;
	private TextView mTvOk;
	private EditText mEtContent;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient client;
	private LocationClientOption mOption;
	private PoiSearch mPoiSearch;
	private MyAdapter adapter;
	/**
	 * The same list instance is handed to MyAdapter, so clearing or filling it here and then
	 * calling notifyDataSetChanged is what updates the rows.
	 */
	private List<SearchReturnBean> strs;

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_fasenavijation);
	}

	@Override
	protected void initUI() {
		setTitleText("快速导航");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		mMapView = getID(R.id.mMapView);
		mListView = getID(R.id.fast_list);
		mTvOk = getID(R.id.fast_et_ok);
		mEtContent = getID(R.id.fast_et_content);
	}

	@Override
	protected void initData() {
		strs = new ArrayList<SearchReturnBean>();
		adapter = new MyAdapter(strs);
		mListView.setAdapter(adapter);
		BaiduMapUtilByRacer.goneMapViewChild(mMapView, true, true);
		mBaiduMap = mMapView.getMap();
		// Zoom level 18 is applied once at setup; zoom gestures stay enabled so the user can
		// change it afterwards.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
		client = new LocationClient(this);
		mBaiduMap.setMyLocationEnabled(true);
		// The option object comes from getDefaultLocationClientOption, which builds it on first
		// use and returns the cached instance after that.
		client.setLocOption(getDefaultLocationClientOption());

		// 创建一个检索实例
		mPoiSearch = PoiSearch.newInstance();
		// 设置一个事件监听者
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored, so the previous marker stays on the map.
				if (location == null) {
					return;
				}
				// 删除上次的标记点
				if (location.getLocType() != BDLocation.TypeServerError) {
					mMapView.getMap().clear();
					// The marker is drawn at the fix's latitude and longitude with the my-location
					// icon.
					BaiduMapUtilByRacer.showMarkerByResource(
							location.getLatitude(), location.getLongitude(),
							R.drawable.icon_mylocation, mBaiduMap, 0, true);
				}
			}

		});
		client.start();
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEtContent.getText().toString().trim();
				// The input is trimmed first, so input made only of spaces counts as empty and no
				// search is started.
				if (content.isEmpty()) {
					ToastUtil.showMessage("请先输入地名");
					return;
				}
				// The progress dialog shown here is dismissed at the top of onGetPoiResult when
				// the result arrives.
				dialog.show();
				// Only page 0 is requested, so the list shows just the first page of results.
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city("") // 设置检索的城市
						.keyword(content) // 设置POI检索关键字
						.pageNum(0));
			}
		});
	}

	/**
	 * 创建检索监听者
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			dialog.dismiss();
			// Old rows are removed before the new results are copied in.
			strs.clear();
			List<PoiInfo> allPoi = result.getAllPoi();
			// When the result has no POI list, a prompt asking for a more detailed place is shown
			// instead of new rows.
			if (allPoi != null) {
				for (int i = 0; i < allPoi.size(); i++) {
					SearchReturnBean bean = new SearchReturnBean();
					bean.setAddress((allPoi.get(i)).address);
					bean.setLa((allPoi.get(i)).location.latitude);
					bean.setLo((allPoi.get(i)).location.longitude);
					strs.add(bean);
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showMessage("请输入详细位置！");
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPoiSearch.destroy();// 释放POI检索实例
		client.stop();
	}

	/**
	 * Builds the location options once and caches them in mOption, so later calls return the same
	 * object.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			mOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			mOption.setScanSpan(0);// 设置发起定位请求的间隔时间
			mOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			mOption.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
			mOption.setNeedDeviceDirect(false);// 返回的定位结果包含手机机头的方向
			mOption.setOpenGps(true); // 打开gps
			mOption.setLocationNotify(true); // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
			mOption.setIgnoreKillProcess(true); // 定位SDK内部是一个SERVICE，并放到了独立进程。
			mOption.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果
			mOption.setIsNeedLocationPoiList(true); // 设置是否需要POI结果，可以在BDLocation
			mOption.SetIgnoreCacheException(false); // 设置是否收集CRASH信息
		}
		return mOption;
	}

	/**
	 * Shows the address of each search result as a row; tapping a row starts the push of that
	 * place to the device.
	 */
	class MyAdapter extends BaseAdapter {
		private List<SearchReturnBean> strs;

		public MyAdapter(List<SearchReturnBean> strs) {
			this.strs = strs;
		}

		@Override
		public int getCount() {
			// A null list is shown as zero rows.
			return strs == null ? 0 : strs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderView holderView = null;
			// New row views are inflated and given a HolderView tag; recycled views reuse the tag
			// so the TextView is not looked up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_fasenavijation_text, null);
				holderView = new HolderView(convertView);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.mTvName.setText(strs.get(position).getAddress());
			// A new click listener is set on every bind, so a recycled row always pushes the place
			// at its current position.
			holderView.mTvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The push is only allowed when the app's current server IP equals the device
					// host; otherwise a prompt to connect to the device hotspot is shown.
					if(!MyApplication.mSerIP.equals(MyHttpClient.DEVICE)){
						ToastUtil.showMessage("你还没有连接到设备热点！");
						return;
					}
					final String url = "http://" + MyHttpClient.DEVICE + ":3358/maps?la="
							+ strs.get(position).la
							+ "&lo="
							+ strs.get(position).lo;
					// The request is sent only after the user confirms in the dialog that names
					// the address; the negative button just closes the dialog.
					showDialogMessage("是否推送  "+strs.get(position).getAddress(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							MyHttpClient.getForWIFIDaoHang(url, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									dialog.dismiss();
									// On success the activity is closed before the confirmation
									// toast is shown.
									finish();
									Toast.makeText(getActivity(), "指令已发送到设备！", 2000).show();
								}
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									dialog.dismiss();
									ToastUtil.showMessage("指令发送失败！");
								}
							});
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			});
			return convertView;
		}

		public class HolderView {
			public TextView mTvName;

			public HolderView(View v) {
				mTvName = ((TextView) v.findViewById(R.id.text1));
			}
		}
	}
}
