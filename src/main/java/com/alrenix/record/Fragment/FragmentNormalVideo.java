/*
 * Lists the videos whose collision flag is false, fetched over WiFi each time the list is pulled
 * to refresh. A refresh sends the request only when MyApplication.mSerIP equals
 * MyHttpClient.DEVICE; otherwise the list is hidden and the text view is shown instead. The
 * adapter and this class share one list, created in initData, which each successful reply replaces
 * completely before the adapter is notified.
 */
package com.alrenix.record.Fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.CollisionVideoAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.VideoInfoEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 普通（非碰撞）视频列表
 */
public class FragmentNormalVideo extends MyBaseFragment implements PullListView.PullListViewListener {
    private Activity activity;
    private PullListView mPullListView;
    private CollisionVideoAdapter adapter;
    private TextView mTvContent;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_collisionvideo);
    }

    @Override
    protected void initUI() {
        mPullListView = getID(R.id.frag_nav_peng_pulllist);
        mTvContent = getID(R.id.tv_content);
        mPullListView.setPullRefreshEnable(true);
        mPullListView.setPullListener(this);
        // Paging is off, so only pull to refresh drives requests and onPullLoadMore does nothing.
        mPullListView.setPullLoadEnable(false);
    }

    private List<VideoInfoEntity.VideoInfoBean> list;

    @Override
    protected void initData(){
        // Created before the adapter so that both hold the same list; getVideos fills it in place.
        list = new ArrayList<>();
        adapter = new CollisionVideoAdapter(list, getActivity());
        mPullListView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {
    }

    @Override
    public void onPullRefresh() {
        if (MyApplication.mSerIP.equals(MyHttpClient.DEVICE)) {
            mPullListView.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
            getVideos();
            // Runs as soon as the request is sent, before its reply arrives, because getVideos
            // returns without waiting.
            adapter.UpdataDownVideo();
        }else{
            mPullListView.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullLoadMore() {

    }

    private void getVideos() {
        RequestParams params = new RequestParams();
        params.put("type", 1);
        MyHttpClient.getForWIFI(params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so the refresh indicator stops either
                // way.
                super.onFinish();
                //刷新完成
                mPullListView.onRefreshFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("网络异常!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                // A reply with any other status is ignored and leaves the list as it was.
                if (statusCode == 200) {
                    VideoInfoEntity entity = JSON.parseObject(content, VideoInfoEntity.class);
                    if (entity != null && entity.getData() != null) {
                        List<VideoInfoEntity.VideoInfoBean> data = entity.getData();
                        List<VideoInfoEntity.VideoInfoBean> data1 = new ArrayList<>();
                        for (VideoInfoEntity.VideoInfoBean b : data) {
                            if (b.collision == false) {
                                data1.add(b);
                            }
                        }
                        // An empty result still clears the list below, so the view empties as well
                        // as showing the toast.
                        if (data1.size() <= 0) {
                            ToastUtil.showMessage("还没有视频哦！");
                        }
                        list.clear();
                        list.addAll(data1);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A body that parses to null or has no data leaves the list unchanged.
                        ToastUtil.showMessage("请重试!");
                    }
                }
            }
        });
    }
}
