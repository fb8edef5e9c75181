/*
 * Shows the user's current position on a Baidu map and, on request, draws the track recorded
 * between two chosen times. The title's right button opens a start-time dialog whose pick opens an
 * end-time dialog. A valid pair goes to getRunningTrack, which parses the reply on a background
 * thread into the bean field and signals a main-thread Handler: 1001 draws the track, 1000 reports
 * that none was found. Tapping the location text clears the map and locates again. The MapView
 * gets its pause, resume and destroy calls from the matching activity callbacks.
 */
package com.alrenix.record.Activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.entity.LocationBean;
import com.alrenix.record.entity.RunningTrackEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.BaiduMapUtilByRacer;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.DateSelectDialog;
import com.alrenix.record.view.popwindow.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RunningTrackActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mTvMyLoction;

    private Marker mMarker = null;
    /**
     * This loading dialog, created in initUI, hides any inherited field of the same name, so
     * getRunningTrack shows and dismisses this instance.
     */
    protected SpotsDialog dialog;

    /**
     * Written by the parsing thread before it sends 1001 and read by the handler on that message;
     * it is non-empty whenever 1001 is sent.
     */
    private List<RunningTrackEntity.RunningTrackBean> bean;
    RunningTrackEntity entity = null;
    Polyline mPolyline;

    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, the
     * main thread, where map drawing must happen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {

                // Clearing first removes the previous track, labels and location marker, so
                // repeated queries do not pile up.
                clearMap();
                // Centers on the first recorded point; la and lo arrive as strings and are parsed
                // to doubles.
                BaiduMapUtilByRacer.moveToTarget(
                        Double.parseDouble(bean.get(0).getLa()),
                        Double.parseDouble(bean.get(0).getLo()), mBaiduMap);
                drawTrack(bean);

            } else if (msg.what == 1000) {
                ToastUtil.showMessage("没有获取到行驶轨迹!");
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.running_track_activity_layout);
    }

    @Override
    protected void initUI() {
        dialog = new SpotsDialog(getActivity());
        mMapView = getID(R.id.mMapView);
        mTvMyLoction = getID(R.id.map_location_tv);
        mBaiduMap = mMapView.getMap();
        // Zoom 18 is set before locating, so the marker appears at that zoom.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
        locate();

        setTitleText("行驶轨迹");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        setTitleRightText("选择日期", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end-time dialog opens only after a start time is picked, and it receives the
                // type value the start dialog reported.
                DateSelectDialog startDialog = new DateSelectDialog(getActivity(), new DateSelectDialog.onDateSelectListener() {
                    @Override
                    public void onClick(String dateHourString, int type) {
                        // Copied into a final local so the nested end-time listener can capture
                        // it.
                        final String start_time = dateHourString;

                        DateSelectDialog endDialog = new DateSelectDialog(getActivity(), new DateSelectDialog.onDateSelectListener() {
                            @Override
                            public void onClick(String dateHourString, int type) {
                                String end_time = dateHourString;

                                Log.e("Test", "开始:" + start_time + "<>结束:" + end_time);
                                // The span is end minus start. Both strings must be
                                // plain digits within int range, or parseInt throws
                                // NumberFormatException. Equal values are accepted.
                                int span = Integer.parseInt(end_time) - Integer.parseInt(start_time);
                                if (span < 0) {
                                    ToastUtil.showMessage("结束时间不能小于开始时间，请重新选择！");
                                } else {

                                    // Example: start "100" and end "90" give a span of -10 and a
                                    // toast, while start "90" and end "100" give 10 and send the
                                    // request; the raw strings are what get sent.
                                    getRunningTrack(start_time, end_time);
                                }
                            }
                        }, false, type);

                        endDialog.show();

                    }
                }, true, 0);
                startDialog.show();


            }
        });

    }

    /**
     * Requests a location fix; on success it drops a location marker at the reported latitude and
     * longitude, and failure is ignored.
     */
    public void locate() {
        BaiduMapUtilByRacer.locateByBaiduMap(getActivity(), 2000,
                new BaiduMapUtilByRacer.LocateListener() {

                    @Override
                    public void onLocating() {
                    }

                    @Override
                    public void onLocateSucceed(LocationBean locationBean) {

                        // The marker lives on the map, so clearMap removes it too.
                        mMarker = BaiduMapUtilByRacer.showMarkerByResource(locationBean.getLatitude(), locationBean
                                .getLongitude(), R.drawable.location, mBaiduMap, 0, true);

                    }

                    @Override
                    public void onLocateFiled() {
                    }
                });

    }

    @Override
    protected void initData() {

    }

    /**
     * One LatLng per record, in list order, forms a 10-wide polyline. Text labels then go at the
     * first and last records, so a one-point track puts both labels on the same spot.
     */
    public void drawTrack(List<RunningTrackEntity.RunningTrackBean> bean) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (RunningTrackEntity.RunningTrackBean l : bean) {
            LatLng p = new LatLng(Double.parseDouble(l.getLa()), Double.parseDouble(l.getLo()));
            points.add(p);
        }
        OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xFF0098E1).points(points);
        mBaiduMap.addOverlay(ooPolyline);

        //构建文字Option对象，用于在地图上添加文字
        LatLng llText = new LatLng(Double.parseDouble(bean.get(0).la),
                Double.parseDouble(bean.get(0).lo));
        OverlayOptions ooText = new TextOptions().bgColor(0xAAFFFF00)
                .fontSize(24).fontColor(0xFF0098E1).text("起点").rotate(-30)
                .position(llText);
        mBaiduMap.addOverlay(ooText);
        LatLng llText1 = new LatLng(Double.parseDouble(bean.get(bean.size() - 1).la),
                Double.parseDouble(bean.get(bean.size() - 1).lo));
        OverlayOptions ooText1 = new TextOptions().bgColor(0xAAFFFF00)
                .fontSize(24).fontColor(0xFF0098E1).text("终点").rotate(-30)
                .position(llText1);
        mBaiduMap.addOverlay(ooText1);

    }

    /**
     * 清空地图所有Marker与InfoWindow
     */
    public void clearMap() {
        // Removes every overlay on the map, including the track, its labels and the location
        // marker.
        mMapView.getMap().clear();
    }

    @Override
    protected void onPause() {
        // Baidu's MapView needs these lifecycle calls forwarded from its activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {

        // Clearing before locating leaves only the fresh location marker and drops any drawn
        // track.
        mTvMyLoction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMap();
                locate();

            }
        });


    }

    /**
     * Starts from the parameters given by createParams and adds the chosen start and end times as
     * op_time and end_time.
     */
    private void getRunningTrack(String op_time, String end_time) {
        RequestParams params = createParams();
        params.put("op_time", op_time);
        params.put("end_time", end_time);
        MyHttpClient.post("app_get_time_position_list/", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                // A null body is reported as no track without starting a thread.
                if (responseBody != null) {
                    Log.i("Test", new String(responseBody));
                    // Parsing runs off the main thread; the result comes back only through the
                    // handler, which does the drawing on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                entity = JSON.parseObject(new String(responseBody), RunningTrackEntity.class);
                                bean = entity.getData();
                                if (null != bean && bean.size() > 0) {
                                    handler.sendEmptyMessage(1001);
                                } else {
                                    handler.sendEmptyMessage(1000);
                                }
                            } catch (Exception e) {
                                handler.sendEmptyMessage(1000);
                            }
                        }
                    }).start();
                } else {
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Request failures show the toast directly instead of going through the handler.
                ToastUtil.showMessage("没有获取到行驶轨迹!");
            }
        });
    }
}
