/*
 * Shows nearby videos as grouped markers on a Baidu map, and lists a tapped group's videos in a
 * one-row grid. locate finds the device, then initMapData fetches every point, scales its
 * coordinates to 1e6 units into list, and at zoom 10 calls loadPoint and then drawMarkers.
 * loadPoint keeps the points within range of the centre in temps, and drawMarkers groups temps
 * into heads in mark and draws one marker per head into mAllMarkers. When the map stops moving,
 * drawMarkers runs again for the new zoom and centre, and loadPoint runs first only when the move
 * is large enough. A marker tap copies its group into checkPoint, which the grid adapter shows,
 * and a grid tap opens that video's details.
 */
package com.alrenix.record.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Activity.SpeedPassionDetailsActivity;
import com.alrenix.record.Adapter.NearbyVideoAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.LocationBean;
import com.alrenix.record.entity.Points;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.BaiduMapUtilByRacer;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNearby extends MyBaseFragment {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Marker mMarker=null; /*定位Marker*/
    /**
     * Filled in the same order as mark in drawMarkers, so a marker's index here is its group's
     * index in mark.
     */
    private ArrayList<Marker> mAllMarkers =new ArrayList<>();/*所有Marker*/
    /**
     * Every point from the last successful fetch, in degrees times 1e6; loadPoint filters it into
     * temps.
     */
    private List<Points> list = new ArrayList<Points>();
    /**
     * Points within range of the centre used by the last loadPoint; drawMarkers groups only these.
     */
    private List<Points> temps = new ArrayList<Points>();
    /**
     * Items shown in the grid: a tapped group's members followed by its head; the adapter reads
     * this same list.
     */
    private List<Points> checkPoint = new ArrayList<Points>();
    /**
     * Group heads from the last drawMarkers; each head's list holds the points that joined it in
     * that pass.
     */
    private List<Points> mark = new ArrayList<Points>();
    /**
     * Head of the last tapped group.
     */
    private Points points;
    private BitmapDescriptor icon;
    protected SpotsDialog dialog;
    private GridView vedio_grid_view;

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_nearby);
    }

    @Override
    protected void initUI() {
        dialog = new SpotsDialog(getActivity());
        mMapView = getID(R.id.mMapView);
        vedio_grid_view = getID(R.id.vedio_grid_view);
    }
    /**
     * Sizes the grid as one row with a column per item, so the width is the item count times 210
     * px; 3 items give 630 px and 3 columns, and an empty checkPoint gives width 0.
     */
    private void setLayout(){
        int itemWidth =  200;
        int horizontalSpacing =10;
        int size = checkPoint.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size * (itemWidth+horizontalSpacing),LinearLayout.LayoutParams.WRAP_CONTENT);
        vedio_grid_view.setLayoutParams(params);
        vedio_grid_view.setColumnWidth(itemWidth);
        vedio_grid_view.setHorizontalSpacing(horizontalSpacing);
        vedio_grid_view.setStretchMode(GridView.NO_STRETCH);
        vedio_grid_view.setNumColumns(size);
    }

    private NearbyVideoAdapter adapter;
    @Override
    protected void startFunction() {
        // Bound to checkPoint, which stays empty until a marker is tapped.
        adapter = new NearbyVideoAdapter(checkPoint,getActivity());
        vedio_grid_view.setAdapter(adapter);
    }
    private void initMapData(final LatLng l) {
         RequestParams params=new RequestParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id",null));
        MyHttpClient.post("app_get_question_list/",params,new AsyncHttpResponseHandler() {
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("服务器异常!");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The tab or its screen may be gone by now: nothing is left to draw on.
                if (getActivity() == null) {
                    return;
                }
                String content=new String(responseBody);
                try {
                    JSONObject object=new JSONObject(content);
                    // getString throws JSONException when the reply has no data field; the catch
                    // below then only prints the trace, and list keeps its earlier contents
                    // because it is cleared only after this.
                    String data = object.getString("data");
                    if(!TextUtils.isEmpty(data)){
                        List<Points> mList=JSON.parseArray(data, Points.class);
                        list.clear();
                        for(int i=0;i<mList.size();i++){
                            Points p=mList.get(i);
                            Points p_=new Points();
                            // Scaled to 1e6 units so calcDistance works in the same units as the
                            // centre points built in drawMarkers and loadPoint.
                            p_.setQuestion_long(p.getQuestion_long()*1e6);
                            p_.setQuestion_lat(p.getQuestion_lat()*1e6);
                            p_.setAttach(p.getAttach());
                            p_.setQuestion_id(p.getQuestion_id());
                            // Each fetched point's list starts with the point itself.
                            p_.getList().add(p_);
                            list.add(p_);
                        }
                        // Zoom 10 matches the level set in initData; the range is taken around the
                        // located position, not the current map centre.
                        loadPoint(10,l);
                        drawMarkers(10,l);
                    }
                    else{
                        ToastUtil.showMessage("附近暂无视频信息");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private double fanwei;
    @Override
    protected void initData() {
        /*隐藏自带缩放按钮*/
        BaiduMapUtilByRacer.goneMapViewChild(mMapView,true,true);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10f));
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        mBaiduMap.setOnMapClickListener(mapOnClickListener);
        mBaiduMap.setMyLocationEnabled(true);
        // Location, fetch and the first drawing start here; the success callback of locate calls
        // initMapData.
        locate();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // mAllMarkers and mark share indices, so the tapped marker's index selects its
                // head; a marker not drawn by drawMarkers, such as the location marker, gives -1
                // and only empties checkPoint.
                int index = mAllMarkers.indexOf(marker);
                checkPoint.clear();
                if (index < mark.size() && index>=0) {
                    points=mark.get(index);
                    for(int i=0;i<points.getList().size();i++){
                        checkPoint.add(points.getList().get(i));
                    }
                    // The head goes last, so a head with 2 members fills checkPoint as member,
                    // member, head, matching the 3 shown on its marker.
                    checkPoint.add(points);
                    setLayout();
                    adapter = new NearbyVideoAdapter(checkPoint,getActivity());
                    adapter.notifyDataSetChanged();
                    vedio_grid_view.setAdapter(adapter);
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * 地图状态改变响应监听器
     */
    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // p holds the new centre in degrees and p_ the same centre in 1e6 units; their
            // distance is compared with 70% of the range the last loadPoint stored in the field
            // fanwei, e.g. 200000 after zoom 10 gives a threshold of 140000.
            Points p=new Points();
            p.setQuestion_lat(mapStatus.target.latitude);
            p.setQuestion_long(mapStatus.target.longitude);
            Points p_=new Points();
            p_.setQuestion_lat(mapStatus.target.latitude*1e6);
            p_.setQuestion_long(mapStatus.target.longitude*1e6);
            double jl = calcDistance(p, p_);
            if (jl > fanwei * 0.7) {/*当移动距离超过搜索范围*/
                // The cast truncates the zoom, so 10.7 uses the zoom 10 range.
                loadPoint((int) mapStatus.zoom, mapStatus.target);
            }
            // Markers are regrouped on every finished move, from whatever temps currently holds.
            drawMarkers((int) mapStatus.zoom,mapStatus.target);

        }
    };
    /**
     * Groups temps around target and redraws all markers. A point is a candidate when its
     * calcDistance to the centre is below fanwei * 100, and it joins the first head in mark that
     * lies under fanwei * 10; otherwise it becomes a new head, so the grouping depends on the
     * order of temps. At zoom 10 (fanwei 20000), candidates lie within 2,000,000 units (2 degrees)
     * and join heads within 200,000 units (0.2 degrees). With A, then B 0.1 degrees from A, then C
     * 0.3 degrees from A, B joins A and C becomes a head.
     */
    public void drawMarkers(int zoom, LatLng target){
        {

            // This local range shadows the field; only loadPoint writes the field.
            int fanwei = 0;
            fanwei =calcLevel(zoom,fanwei);
            Points cen=new Points();
            cen.setQuestion_lat(target.latitude*1e6);
            cen.setQuestion_long(target.longitude*1e6);
            mark = new ArrayList<Points>();
            mark.clear();
            for(int k=0;k<temps.size();k++){
                Points p=temps.get(k);
                boolean f=false;
                double jl = calcDistance(cen, p)/10;
                if(jl<fanwei*10){
                    for(int i=0;i<mark.size();i++){
                        Points p2=mark.get(i);
                        double d = calcDistance(p, p2)/10;
                        if(d<fanwei){
                            f=true;
                            Points temp=new Points();
                            temp.setQuestion_lat(p.getQuestion_lat());
                            temp.setQuestion_long(p.getQuestion_long());
                            temp.setAttach(p.getAttach());
                            temp.setList(p.getList());
                            temp.setQuestion_id(p.getQuestion_id());
                            p2.getList().add(temp);
                            break;
                        }
                    }
                    if(!f){
                        Points temp=new Points();
                        temp.setQuestion_lat(p.getQuestion_lat());
                        temp.setQuestion_long(p.getQuestion_long());
                        temp.setAttach(p.getAttach());
                        temp.setQuestion_id(p.getQuestion_id());
                        mark.add(temp);
                    }
                }
            }

            // All overlays are removed before redrawing, so mAllMarkers is rebuilt in step with
            // mark and their indices match.
            mBaiduMap.clear();
            mAllMarkers.clear();
            for(int k=0;k<mark.size();k++){
                Points poin=mark.get(k);

                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                View v = inflater1.inflate(R.layout.nearby_map_mark_layout, null);


                final TextView vedio_num_tv = (TextView) v.findViewById(R.id.vedio_num_tv);
                final ImageView vedio_img = (ImageView) v.findViewById(R.id.vedio_img);
                // A head with no members shows 1; otherwise it shows the members plus the head,
                // e.g. 2 members show 3.
                vedio_num_tv.setText((poin.getList().size() ==0?1:poin.getList().size()+1)+ "");
                // A lone head shows its own image; a group shows its first member's image. The image
                // comes after the picture below is taken, so MarkImage takes it again then.
                if(poin.getList().size()==0) {
                    Glide.with(getActivity()).load(poin.getAttach()).asBitmap().into(new MarkImage(v, vedio_img, poin)); /*加载图片*/
                }else{
                    Glide.with(getActivity()).load(poin.getList().get(0).getAttach()).asBitmap().into(new MarkImage(v, vedio_img, poin)); /*加载图片*/
                }
                icon = BitmapDescriptorFactory.fromView(v);

                // Coordinates go back from 1e6 units to degrees for the map.
                LatLng l = new LatLng(poin.getQuestion_lat() / 1E6, poin.getQuestion_long() / 1E6);
                OverlayOptions ooA = new MarkerOptions().position(l).icon(icon).draggable(true);

                Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
                mAllMarkers.add(marker);
            }
        }
    }

    /**
     * Puts a marker's loaded image into its view and gives the marker drawn for that group a new
     * picture of the view. An image that is already in memory comes before the marker is drawn, and
     * the picture taken in drawMarkers holds it; a group of an earlier drawing is no longer in mark.
     */
    private class MarkImage extends SimpleTarget<Bitmap> {
        private final View view;
        private final ImageView image;
        private final Points head;

        MarkImage(View view, ImageView image, Points head) {
            this.view = view;
            this.image = image;
            this.head = head;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            image.setImageBitmap(resource);
            int index = mark.indexOf(head);
            if (index >= 0 && index < mAllMarkers.size()) {
                mAllMarkers.get(index).setIcon(BitmapDescriptorFactory.fromView(view));
            }
        }
    }

    /**
     * Rebuilds temps from list around target, and stores in the field fanwei the calcLevel value
     * times 10 (200000 at zoom 10) for onMapStatusChangeFinish. With an empty list the field keeps
     * its last value.
     */
    private void loadPoint(int zoom, LatLng target) {
        {
            int fanwei = 0;
            fanwei =calcLevel(zoom,fanwei);
            Points cen=new Points();
            cen.setQuestion_lat(target.latitude*1e6);
            cen.setQuestion_long(target.longitude*1e6);

            // Only candidates within range of this centre are kept; drawMarkers groups and draws
            // from this list.
            temps.clear();
            Log.i("Test","list长度:"+list.size());
            for (int i = 0; i < list.size(); i++) {
                Points p = list.get(i);
                double jl = calcDistance(cen, p)/10;
                this.fanwei=fanwei*10;
                // Same candidate rule as drawMarkers: calcDistance < fanwei * 100.
                if(jl<fanwei*10){
                    temps.add(p);
                }

            }
            Log.i("Test","temps长度:"+temps.size());
        }
    }

    /**
     * Maps a map zoom level to a range in 1e6 coordinate units that shrinks as zoom rises, e.g.
     * 20000 at zoom 10 and 50 at zoom 18. A zoom outside 3–20 returns the passed fanwei, 0 from
     * both callers, and no distance is strictly below 0, so nothing is kept or drawn.
     */
    private int calcLevel(int zoom, int fanwei) {
        switch (zoom) {
            case 3:
                fanwei = 2000000;
                break;
            case 4:
                fanwei = 1000000;
                break;
            case 5:
                fanwei = 500000;
                break;
            case 6:
                fanwei = 200000;
                break;
            case 7:
                fanwei = 100000;
                break;
            case 8:
                fanwei = 50000;
                break;
            case 9:
                fanwei = 25000;
                break;
            case 10:
                fanwei = 20000;
                break;
            case 11:
                fanwei = 10000;
                break;
            case 12:
                fanwei = 5000;
                break;
            case 13:
                fanwei = 2000;
                break;
            case 14:
                fanwei = 1000;
                break;
            case 15:
                fanwei = 500;
                break;
            case 16:
                fanwei = 200;
                break;
            case 17:
                fanwei = 100;
                break;
            case 18:
                fanwei = 50;
                break;
            case 19:
                fanwei = 20;
                break;
            case 20:
                fanwei = 10;
                break;

            default:
                break;
        }
        return fanwei;
    }
    /**
     * Straight-line distance on the raw coordinate values, treating longitude and latitude as a
     * flat grid and truncated to a whole number; points scaled by 1e6 that are 0.003 and 0.004
     * degrees apart give 5000.
     */
    public static double calcDistance(Points a,Points b){
        double x = Math.abs(a.getQuestion_long()-b.getQuestion_long());
        double y = Math.abs(a.getQuestion_lat()-b.getQuestion_lat());
        return (int)Math.sqrt(x*x + y*y);
    }
    /**
     * 地图点击事件响应监听器
     */
    BaiduMap.OnMapClickListener mapOnClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    /**
     * On each location fix, the previous location marker is removed, or on the first fix the whole
     * map is cleared; then a new marker is placed and nearby points are fetched around the fix. A
     * failed fix does nothing.
     */
    public void locate(){
        BaiduMapUtilByRacer.locateByBaiduMap(getActivity(), 2000, new BaiduMapUtilByRacer.LocateListener() {
            @Override
            public void onLocateSucceed(LocationBean locationBean) {
                /*添加定位Marker*/
                    if(mMarker!=null){
                        mMarker.remove();
                    }else{
                        mBaiduMap.clear();
                    }
                    mMarker =BaiduMapUtilByRacer.showMarkerByResource(locationBean.getLatitude(),locationBean.getLongitude(),R.drawable.point,mBaiduMap,0,true);
                LatLng l=new LatLng(locationBean.getLatitude(),locationBean.getLongitude());
                initMapData(l);
            }
            @Override
            public void onLocateFiled() {
            }
            @Override
            public void onLocating() {
            }
        });
    }

    @Override
    protected void initEvent() {
        vedio_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items are the Points in checkPoint; the details screen receives the
                // question id under the key id.
                Points points = (Points) parent.getItemAtPosition(position);
                Intent intent=new Intent(getActivity(), SpeedPassionDetailsActivity.class);
                intent.putExtra("id",points.getQuestion_id());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaiduMap.clear();
        mMapView.onDestroy();
    }
}
