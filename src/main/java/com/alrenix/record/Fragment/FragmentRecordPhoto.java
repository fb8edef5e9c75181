/*
 * Shows a pull-to-refresh list of photo entries fetched through MyHttpClient.getForWIFI with type
 * 2, and each reply replaces the whole list. A refresh fetches only when MyApplication.mSerIP
 * equals MyHttpClient.DEVICE; otherwise the list is hidden and the tv_content text view is shown
 * instead. The list and the adapter share one List created in initData, so getVideos only has to
 * refill it and notify.
 */
package com.alrenix.record.Fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.RecordPhotoAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.PhotoInfoBean;
import com.alrenix.record.entity.PhotoInfoEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentRecordPhoto extends MyBaseFragment implements PullListView.PullListViewListener {

    private PullListView mPullListView;
    private RecordPhotoAdapter adapter;
    private List<PhotoInfoBean> list;
    private TextView mTvContent;
    private Activity activity;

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
        mPullListView.setPullRefreshEnable(true);//能下拉
        mPullListView.setPullListener(this);//添加监听
        mPullListView.setPullLoadEnable(false);//不能上拉

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new RecordPhotoAdapter(list, getActivity());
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
        // Checked on every refresh, so the list comes back as soon as the address matches again.
        if(MyApplication.mSerIP.equals(MyHttpClient.DEVICE)){
            mPullListView.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
            getVideos();
            // Runs right after the request is queued, before its reply arrives.
            adapter.UpdataDownPhoto();
        }else {
            mPullListView.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullLoadMore() {

    }
    private void getVideos() {
        RequestParams params = new RequestParams();
        params.put("type", 2);
        MyHttpClient.getForWIFI(params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after onSuccess or onFailure, so a failed request does not leave the list
                // stuck refreshing either.
                mPullListView.onRefreshFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("网络异常!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                // A status other than 200 leaves the list unchanged and shows no message.
                if (statusCode == 200) {
                    PhotoInfoEntity infoEntity = JSON.parseObject(result, PhotoInfoEntity.class);
                    if (infoEntity != null && infoEntity.getData() != null) {
                        List<PhotoInfoBean> l = infoEntity.getData();
                        // An empty array still clears the list below, so old photos disappear and
                        // the toast explains the blank list.
                        if (l.size() <= 0) {
                            ToastUtil.showMessage("还没有照片哦！");
                        }
                        // Replaces rather than appends, since this list has no paging.
                        list.clear();
                        list.addAll(l);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null entity or null data keeps the old entries on screen.
                        ToastUtil.showMessage("请重试!");
                    }
                }
            }
        });
    }

}
