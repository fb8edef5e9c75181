/*
 * Shows a pull-to-refresh list of recommended videos with an auto-advancing banner ViewPager in
 * the list header. A pull refresh, first started from initData, fires two requests at once: a GET
 * for banners and a POST for the video list, and either callback can close the refresh indicator.
 * When banners arrive, the pager gets a new adapter, a row of dot views is rebuilt, a page-change
 * listener is attached and playNext schedules myRunnable on mHandler after mJgTime ms. Each page
 * selection reschedules the runnable, which advances the page, so the two form a loop sharing
 * mCurrentViewPager and mViewPageSize; onDestroy removes any pending run.
 */
package com.alrenix.record.Fragment;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alrenix.record.Adapter.MarketGoodsViewPagerAdapter;
import com.alrenix.record.Adapter.SquareAdapter;
import com.alrenix.record.R;
import com.alrenix.record.entity.AttachmentEntity;
import com.alrenix.record.entity.BannerEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 发现
 */
public class FragmentSquare_old extends MyBaseFragment implements PullListView.PullListViewListener {
    // 滚动界面间隔时间
    private int mJgTime = 3000;

    /**
     * Header pager; it has no adapter until a banner request succeeds.
     */
    private ViewPager vp_pager;
    // 点容器
    private LinearLayout ll_point;
    // 商品展示图片VIEWPAGER适配器
    private MarketGoodsViewPagerAdapter mGoodsViewPagerAdapter;
    // viewPager当前item
    private int mCurrentViewPager;
    // 是否获取全部banner
    private boolean isGetBannerOver = false;

    /**
     * Pull list whose header holds the banner; load-more is switched off, so only pull-down
     * refresh loads data.
     */
    private PullListView mPullListView;

    /**
     * Banner page count, used as the modulus when advancing; zero keeps the runnable from moving
     * the pager.
     */
    private int mViewPageSize;

    private SquareAdapter adapter;
    /**
     * Owned by the fragment and handed to SquareAdapter; it is refilled in place so the adapter
     * keeps the same reference.
     */
    private List<AttachmentEntity.AttachmentBean> list;

    /**
     * Called by the base onCreateView before initUI, so the layout exists when getID runs.
     */
    protected void setContentView() {
        setContentView(R.layout.layout_square);
    }

    @Override
    protected void initUI() {
        mPullListView = getID(R.id.frag_main_rl_goodslist_pulllist);
        // Inflated with no parent and added as a list header, so the banner scrolls with the list.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_square_header, null);
        vp_pager = (ViewPager) headerView.findViewById(R.id.vp_pager);
        ll_point = (LinearLayout) headerView.findViewById(R.id.ll_point);

        // The header is added here, before initData sets the adapter, because the base class runs
        // initUI first.
        mPullListView.addHeaderView(headerView);
        mPullListView.setPullListener(this);
        mPullListView.setPullLoadEnable(false);

    }

    @Override
    protected void initData() {
        // The list must exist before the adapter is built around it.
        list = new ArrayList<>();
        adapter = new SquareAdapter(getActivity(),getActivity(),list);
        mPullListView.setAdapter(adapter);
        // Begins a refresh at once, without waiting for the user to pull.
        mPullListView.startOnRefresh();
    }

    /**
     * 初始化商品滚动展示
     */
    private void initBanner() {
        MyHttpClient.get("app_roll_list/", null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the pull indicator closes either way.
                mPullListView.onRefreshFinish();
                mPullListView.onLoadFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("服务异常!");
                mPullListView.onRefreshFinish();
                mPullListView.onLoadFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset and parsed by fastjson
                // into BannerEntity.
                String content = new String(responseBody);
                BannerEntity modelList = JSON.parseObject(content, BannerEntity.class);
                if (modelList != null && modelList.getData() != null) {
                    // A fresh adapter each refresh replaces any banners shown before.
                    mGoodsViewPagerAdapter = new MarketGoodsViewPagerAdapter(getActivity());
                    vp_pager.setAdapter(mGoodsViewPagerAdapter);
                    mGoodsViewPagerAdapter.initData(modelList.getData());
                    // The size is stored before the listener and runnable need it.
                    mViewPageSize = modelList.getData().size();
                    // Dots are rebuilt so their count matches the new banner count.
                    initPoint(ll_point, modelList.getData().size());
                    // Lets myRunnable start advancing pages.
                    isGetBannerOver = true;
                    // The listener takes a snapshot of the count; each refresh installs a new one.
                    vp_pager.setOnPageChangeListener(new MyPageChangeListener(mViewPageSize, ll_point));
                    // 开始轮播
                    playNext();
                } else {
                    ToastUtil.showMessage("");
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {

    }

    /**
     * 初始化点的ui
     *
     * @param linearLayout
     * @param size
     */
    private void initPoint(LinearLayout linearLayout, int size) {

        // 删除所有的点
        linearLayout.removeAllViews();

        // Dots are only created while attached, since getActivity is null after detach.
        if (getActivity() != null) {

            for (int i = 0; i < size; i++) {
                ImageView localImageView = new ImageView(getActivity());
                localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each dot is 20 by 20 pixels with 3 pixels of padding.
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(20, 20);
                localImageView.setLayoutParams(localLayoutParams);
                localImageView.setPadding(3, 3, 3, 3);
                // The index becomes the view id so showPoint can find dot i with findViewById(i);
                // ids run from 0 to size minus 1 inside ll_point.
                localImageView.setId(i);
                // The first dot starts highlighted because page 0 is shown first.
                if (i == 0)
                    localImageView.setImageResource(R.drawable.icon_hot1);
                else {
                    localImageView.setImageResource(R.drawable.white_dot);
                }

                linearLayout.addView(localImageView);
            }
        }

    }

    /**
     * 开始动画轮播
     */
    private void playNext() {
        // Removing first keeps at most one advance pending; after a manual swipe onPageSelected
        // calls this, so the 3000 ms wait restarts from the swipe.
        mHandler.removeCallbacks(myRunnable);
        mHandler.postDelayed(myRunnable, mJgTime);
    }

    /**
     * viewpager切换监听事件
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        // 点所在的容器
        private LinearLayout mView;

        private int mCount;

        /**
         * The count is fixed here and does not follow later changes to mViewPageSize.
         */
        public MyPageChangeListener(int count, LinearLayout view) {
            mCount = count;
            mView = view;

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Positions outside the dot count skip the highlight but still update the index.
            if (mCount > arg0) {
                showPoint(mCount, arg0);
            }
            // Stores the page so the next automatic advance continues from where the user swiped.
            mCurrentViewPager = arg0;
            // 触发下一循环
            playNext();
        }

        /**
         * 显示正在播放的点
         */
        private void showPoint(int totals, int playIndex) {
            // Walks every dot, giving only playIndex the highlight image.
            for (int i = 0; i < totals; i++) {
                ImageView preSelImg = (ImageView) mView.findViewById(i);
                if (i == playIndex)
                    preSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_hot1));
                else {
                    preSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.white_dot));
                }
            }
        }

    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * 隔3秒滚动一次viewPager的runnable方法
     */

    private Runnable myRunnable = new Runnable() {
        // Does not reschedule itself; setCurrentItem fires onPageSelected, which calls playNext
        // again.
        public void run() {
            // banner获取完成且有数据时滚动到下一页
            if (isGetBannerOver && mViewPageSize != 0) {
                mCurrentViewPager++;
                // Wraps to the first page, e.g. with 4 pages index 3 becomes 4 % 4 = 0; with one
                // page the index stays 0, no page change fires and no further advance is
                // scheduled.
                mCurrentViewPager = mCurrentViewPager % mViewPageSize;
                vp_pager.setCurrentItem(mCurrentViewPager);
            }
        }
    };

    @Override
    public void onPullRefresh() {
        // Both requests run in parallel; whichever finishes first closes the refresh indicator.
        initBanner();
        initAttachmentEntity();
    }

    @Override
    public void onPullLoadMore() {

    }

    private void initAttachmentEntity() {
        // Posts with no parameters.
        MyHttpClient.post("app_recommend_video_list/", null, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                mPullListView.onRefreshFinish();
                mPullListView.onLoadFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mPullListView.onRefreshFinish();
                mPullListView.onLoadFinish();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                Log.i("TAG", content);
                AttachmentEntity modelList = null;
                // A parse exception is caught and leaves modelList null, so the old list is kept.
                try {
                    modelList = JSON.parseObject(content,
                            AttachmentEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (modelList != null) {
                    if(modelList.getData() != null){
                        // Cleared and refilled in place so SquareAdapter sees the new items.
                        list.clear();
                        list.addAll(modelList.getData());
                    }
                }

                // Notified even when nothing changed, which is harmless.
                adapter.notifyDataSetChanged();
                mPullListView.onRefreshFinish();
                mPullListView.onLoadFinish();
            }
        });

    }

    /**
     * 防止内存泄漏
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending advance so it does not run against a destroyed fragment.
        mHandler.removeCallbacks(myRunnable);
    }


}
