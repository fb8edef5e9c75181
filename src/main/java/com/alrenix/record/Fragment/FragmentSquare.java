/*
 * Shows videos and pictures for one category in a paged pull-to-refresh list, fetched by initVideo
 * from app_get_question_list_by_category/. page and category_id are shared by all requests:
 * refresh and setCategory_id reset page to 1, load-more increments it, and a failed request steps
 * it back. A reply for page 1 replaces the list while later pages append, and load-more is enabled
 * only when a reply brings at least 10 items. Row clicks open the details screen, and the
 * adapter's share button goes through doShare to the share panel.
 */
package com.alrenix.record.Fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.alrenix.record.Activity.SpeedPassionDetailsActivity;
import com.alrenix.record.Adapter.SpeedPassionAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.CategoryVideosEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 描述: 广场Fragment
 */

public class FragmentSquare extends MyBaseFragment implements PullListView.PullListViewListener {
    private PullListView mList;
    private List<CategoryVideosEntity.CategoryVideosBean> list;
    private SpeedPassionAdapter adapter;
    /**
     * Page number sent with each request; 1 means the rows are rebuilt from scratch.
     */
    private int page = 1;
    /**
     * Default "0" matches the fixed first entry of FragmentRecommd's category popup.
     */
    private String category_id = "0";

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_square);
    }

    /**
     * Called by FragmentRecommd when a category is picked; the old rows stay on screen until the
     * page-1 reply clears them.
     */
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
        page = 1;
        initVideo();
    }

    @Override
    protected void initUI() {
        mList = getID(R.id.frag_main_rl_goodslist_pulllist);
        mList.setPullListener(this);
        mList.setPullRefreshEnable(true);
        mList.setPullLoadEnable(false);
        // Load-more stays off here; initVideo turns it on once a reply holds a full page.
        mList.startOnRefresh();
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new SpeedPassionAdapter(
                getActivity(), list, mListener);
        mList.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SpeedPassionDetailsActivity.class);

                // Position 0 is taken as a header row, so row positions are one ahead of list
                // indexes: position 3 opens list.get(2), and position 0 is clamped to the first
                // item.
                intent.putExtra("id", list.get((position - 1) < 0 ? 0 : position - 1).getQuestion_id());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onPullRefresh() {
        page = 1;
        initVideo();
    }

    @Override
    public void onPullLoadMore() {
        // For example, if page 3 fails, page drops back to 2, and the next pull asks for 3 again.
        page++;
        initVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initVideo() {
        RequestParams params = createParams();
        // createParams supplies session_id; page and category_id pick which slice of which
        // category comes back.
        params.put("page", page);
        params.put("category_id", category_id);
        MyHttpClient.post("app_get_question_list_by_category/", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // The failed page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
                mList.onLoadFinish();
                mList.onRefreshFinish();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                String result = new String(response);
                CategoryVideosEntity entity = null;
                // A parse error is swallowed and leaves entity null, which falls into the no-data
                // branch below.
                try {
                    Log.i("TAG",result);
                    entity = JSON.parseObject(result, CategoryVideosEntity.class);
                } catch (Exception e) {
                }

                if (entity != null && entity.getData() != null) {
                    if (page == 1) {

                        list.clear();
                    }
                    list.addAll(entity.getData());
                    adapter.notifyDataSetChanged();
                    // Ten items count as a full page: a reply of 10 turns load-more on, while a
                    // reply of 7 turns it off because the end was reached.
                    if (entity.getData().size() >= 10) {
                        mList.setPullLoadEnable(true);
                    } else {
                        mList.setPullLoadEnable(false);
                    }
                } else {
                    ToastUtil.showMessage("暂无数据!");
                    // A failed reply: the same page is asked for again by the next load-more.
                    if (page > 1) {
                        page--;
                    }
                }
                // Both indicators are stopped whatever the outcome, since the same handler serves
                // refresh and load-more.
                mList.onLoadFinish();
                mList.onRefreshFinish();

            }
        });
    }

    protected RequestParams createParams() {
        RequestParams params = new RequestParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        return params;
    }

    //=========================================分享

    protected void doShare(int position){
        // Platforms offered in the share panel.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.SINA};

        if (list.get(position) == null) {
            ToastUtil.showMessage("没有获取到视频信息！");
            return;
        }


        // is_image "0" marks a video, and anything else is shared as a picture; both branches send
        // the attach image as preview and share_url as the link, and only the title differs.
        if (list.get(position).getIs_image().equals("0")) {  //视频
            UMImage image = new UMImage(getActivity(), list.get(position).getAttach());
            new ShareAction(getActivity()).setDisplayList(displaylist)
                    .withText( "一起来看看吧")
                    .withTitle("我在车无忌上传的视频")
                    .withTargetUrl(list.get(position).getShare_url())
                    .withMedia(image)
                    .setListenerList(umShareListener)
                    .open();
        } else {  //图片
            UMImage image = new UMImage(getActivity(), list.get(position).getAttach());
            new ShareAction(getActivity()).setDisplayList(displaylist)
                    .withText( "一起来看看吧")
                    .withTitle("我在车无忌上传的图片")
                    .withTargetUrl(list.get(position).getShare_url())
                    .withMedia(image)
                    .setListenerList(umShareListener)
                    .open();
        }

    }


    private SpeedPassionAdapter.MyClickListener mListener = new SpeedPassionAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, int type, View v) {
            // Type 1 from the adapter means the share button; other types are ignored.
            switch (type) {
                case 1:
                    doShare(position);
                    break;
            }
        }
    };


    /**
     * Each of the three share outcomes is reported as a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showMessage(" 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showMessage(" 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showMessage(" 分享取消啦");
        }
    };

}
