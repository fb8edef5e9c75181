/*
 * Lists the records the user has praised, fetched page by page from app_get_thanks_list into a
 * pull-to-refresh list. Pull-refresh resets page to 1 and pull-load-more increments it, and both
 * then call GetPraiseVideo. That method posts the session id and current page, and on reply merges
 * the parsed items into list, the list PraiseVideoAdapter was built from. Page 1 replaces the rows
 * while later pages append, and the size of each page decides whether load-more stays enabled.
 */
package com.alrenix.record.Activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.PraiseVideoAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.PraiseVideosEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我赞过的记录界面
 */
public class PraisedVedioActivity extends BaseActivity implements PullListView.PullListViewListener {

    private PullListView mPullListView;
    private PraiseVideoAdapter adapter;
    private List<PraiseVideosEntity.PraiseVideosBean> list;
    /**
     * 1-based page number sent with every request; only onPullRefresh resets it and only
     * onPullLoadMore advances it.
     */
    private int page = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.praise_vedio_layout);
    }

    @Override
    protected void initUI() {
        mPullListView = getID(R.id.praise_video_pulllist);
        setTitleText("我赞过的记录");
        setTitleLeftText("返回", R.drawable.icon_titleback);
    }

    @Override
    protected void initData() {
        mPullListView.startOnRefresh();
        // Load-more starts off and is switched on only after a reply returns at least ten items.
        mPullListView.setPullLoadEnable(false);
        mPullListView.setPullRefreshEnable(true);
        mPullListView.setPullListener(this);
        // The response handler fills this list in place and then calls notifyDataSetChanged on the
        // adapter built from it.
        list = new ArrayList<PraiseVideosEntity.PraiseVideosBean>();
        adapter = new PraiseVideoAdapter(list, this);
        mPullListView.setAdapter(adapter);
        mPullListView.startOnRefresh();
    }

    @Override
    protected void initEvent() {


    }

    @Override
    protected void startFunction() {

    }

    /**
     * 通过session_id  获取赞过的记录
     */
    private void GetPraiseVideo() {
        MyHttpClient.post("app_get_thanks_list/", createParams(""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable arg3) {
                mPullListView.onLoadFinish();
                mPullListView.onRefreshFinish();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                String result = new String(data);
                PraiseVideosEntity entity = null;
                try {
                    Log.i("TAG", result);
                    // A parse error is swallowed and leaves entity null, which falls through to
                    // the no-data toast below.
                    entity = JSON.parseObject(result, PraiseVideosEntity.class);
                } catch (Exception e) {
                }
                if (entity != null && entity.getData() != null) {
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(entity.getData());
                    // A page of 10 or more items keeps load-more on; a page of, say, 7 items
                    // switches it off.
                    if (entity.getData().size() < 10)
                        mPullListView.setPullLoadEnable(false);
                    else
                        mPullListView.setPullLoadEnable(true);
                    adapter.notifyDataSetChanged();
                } else {
                    // Also reached when a load-more reply has null data, in which case the rows
                    // already shown are kept.
                    ToastUtil.showMessage("暂无数据!");
                }
                mPullListView.onLoadFinish();
                mPullListView.onRefreshFinish();
            }
        });
    }

    private RequestParams createParams(String token) {
        RequestParams params = new RequestParams();
        // The session id is read through MyApplication on each request, so every page is asked for
        // with the value stored at that moment.
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.put("page", page);
        return params;
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        GetPraiseVideo();
    }

    @Override
    public void onPullLoadMore() {
        page++;
        GetPraiseVideo();
    }

    private void onload() {
        mPullListView.onRefreshFinish();
        mPullListView.onLoadFinish();
    }

    private void getLocalData() {
        onload();
    }

}
