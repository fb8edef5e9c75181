/*
 * Shows the detail page of one product, chosen by the "id" extra of the launching intent. initData
 * sends two asynchronous POSTs: one for the product detail and one for its user comments, which
 * are appended to the list adapter. The detail response builds a ViewPager banner with a row of
 * dot indicators, and a Handler-posted runnable moves it on every three seconds; each page change
 * schedules the next move, so the carousel drives itself. Clicks toggle the promotion panel, add
 * or remove the product from the collection by swapping two icons, add it to the cart, or open
 * other screens. All five requests send the same intent id and the stored session_id.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.CommentsAdapter;
import com.alrenix.record.Adapter.MarketGoodsViewPagerAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.BannerBean;
import com.alrenix.record.entity.GoodDetail;
import com.alrenix.record.entity.Good_Comments;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingActivity extends BaseActivity implements View.OnClickListener {

    private TextView app_title;
    private LinearLayout shop_car;
    private RelativeLayout mRelPayNow;
    private PullListView shoping_listview;
    /**
     * Backing list shared with the CommentsAdapter; comment responses are appended to it in place,
     * so the adapter must keep this same instance.
     */
    private List<Good_Comments.Commentsbean> commentsbeans;
    private CommentsAdapter adapter;
    private ImageView customer_service, collect, collected;
    private LinearLayout add_shop_car;
    private ViewPager vp_pager;
    private LinearLayout ll_point;
    private MarketGoodsViewPagerAdapter mGoodsViewPagerAdapter;
    /**
     * Number of banner pages, used as the modulus when the carousel wraps; it stays 0 until the
     * detail response has images.
     */
    private int mViewPageSize;
    /**
     * Index of the page currently shown, updated by the page listener and advanced by the
     * runnable.
     */
    private int mCurrentViewPager;
    private int mJgTime = 3 * 1000;// 轮播时间
    /**
     * Stays false until the banner adapter and dots exist, so a runnable posted before then
     * changes no page.
     */
    private boolean isGetBannerOver = false;
    private TextView use, price, comments, descri_tv, promotion;
    private LinearLayout comment;
    private ImageView arrow;
    /**
     * True while the promotion detail panel is hidden; the arrow click flips it and the panel
     * together.
     */
    private Boolean collapsed = true;
    private RelativeLayout promotionR, promotion_rll;

    @Override
    protected void setContentView() {
        setContentView(R.layout.shop_layout);
    }

    @Override
    protected void initUI() {
        app_title = getID(R.id.app_title);
        shop_car = getID(R.id.shop_car);
        add_shop_car = getID(R.id.add_shop_car);
        mRelPayNow = getID(R.id.shop_rel_baynow);
        shoping_listview = getID(R.id.shoping_listview);
        customer_service = getID(R.id.customer_service);
        collect = getID(R.id.collect);
        collected = getID(R.id.collected);

        // Passing the list as parent with attachToRoot false lets the header get list layout
        // params without being added twice; it is added as a header view below.
        View header_view = LayoutInflater.from(this).inflate(R.layout.shop_header_item, shoping_listview, false);
        vp_pager = (ViewPager) header_view.findViewById(R.id.vp_pager);
        ll_point = (LinearLayout) header_view.findViewById(R.id.ll_point);
        comment = (LinearLayout) header_view.findViewById(R.id.comment);
        use = (TextView) header_view.findViewById(R.id.use);
        price = (TextView) header_view.findViewById(R.id.price);
        comments = (TextView) header_view.findViewById(R.id.comments);
        arrow = (ImageView) header_view.findViewById(R.id.arrow);
        promotionR = (RelativeLayout) header_view.findViewById(R.id.promotionR);
        promotion = (TextView) header_view.findViewById(R.id.promotion);
        promotion_rll = (RelativeLayout) header_view.findViewById(R.id.promotion_rll);
        descri_tv = (TextView) header_view.findViewById(R.id.descri_tv);
        shoping_listview.addHeaderView(header_view);

        // Both pull gestures are turned off because this page loads once and is not paged;
        // startOnRefresh only shows the refresh state.
        shoping_listview.setPullRefreshEnable(false);
        shoping_listview.setPullLoadEnable(false);
        shoping_listview.startOnRefresh();

    }

    @Override
    protected void initData() {
        app_title.setText("商品详情");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        // The detail request starts before the adapter exists, which works only because its
        // response arrives asynchronously later; the comments adapter is set up right after.
        initGoodDetail();
        commentsbeans = new ArrayList<>();
        adapter = new CommentsAdapter(this, commentsbeans, this);
        shoping_listview.setAdapter(adapter);

        getUserPingLun();

    }

    @Override
    protected void initEvent() {
        comment.setOnClickListener(this);
        arrow.setOnClickListener(this);
        collect.setOnClickListener(this);
        collected.setOnClickListener(this);
        shop_car.setOnClickListener(this);
        add_shop_car.setOnClickListener(this);
        mRelPayNow.setOnClickListener(this);
        customer_service.setOnClickListener(this);

    }


    // 获取用户评论
    private void getUserPingLun() {
        RequestParams params = createParams();
        // getExtras() must be non-null with an "id" string, so this activity expects to be started
        // with that extra; every request here reads it the same way.
        params.put("id", getIntent().getExtras().getString("id"));
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        MyHttpClient.post("app_good_comments/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
                super.onStart();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                ToastUtil.showMessage("获取评论列表失败,请重试");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The body is decoded with the platform default charset. A parse exception leaves
                // entity null, which falls through to the no-data toast rather than crashing.
                String result = new String(arg2);
                Good_Comments entity = null;
                try {
                    entity = JSON.parseObject(result, Good_Comments.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Comments are only ever appended, never cleared, so a second call would duplicate
                // the list.
                if (entity != null && entity.getData() != null) {
                    commentsbeans.addAll(entity.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showMessage("暂无数据!");
                }

            }
        });
    }

    @Override
    protected void startFunction() {

    }

    /**
     * Fills the header from the detail response: banner images, description, use, price, comment
     * count, promotion and the collected flag.
     */
    private void initGoodDetail() {
        RequestParams params = createParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.put("id", getIntent().getExtras().getString("id"));
        Log.i("TAG", getIntent().getExtras().getString("id"));
        MyHttpClient.post("app_good_details/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                ToastUtil.showMessage("服务异常！");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // Unlike the comments request, this parse is not wrapped in a try, so a malformed
                // body throws inside the callback.
                GoodDetail entity = JSON.parseObject(result, GoodDetail.class);
                if (entity != null && entity.getData() != null) {
                    ArrayList<BannerBean> bannerBeans = new ArrayList<BannerBean>();
                    // Each attachment string becomes one banner page: three attachments give three
                    // pages and three dots.
                    for (int i = 0; i < entity.getData().getAttachs().length; i++) {
                        BannerBean bannerBean = new BannerBean();
                        bannerBean.setIcon(entity.getData().getAttachs()[i]);
                        bannerBeans.add(bannerBean);
                    }
                    // With no attachments the banner stays without an adapter and the carousel
                    // never starts, but the text fields below are still filled.
                    if (bannerBeans != null && bannerBeans.size() > 0) {
                        mGoodsViewPagerAdapter = new MarketGoodsViewPagerAdapter(getActivity());
                        vp_pager.setAdapter(mGoodsViewPagerAdapter);
                        mGoodsViewPagerAdapter.initData(bannerBeans);

                        mViewPageSize = bannerBeans.size();

                        // Dots are created with ids 0..size-1, which showPoint later looks up by
                        // id.
                        initPoint(ll_point, bannerBeans.size());

                        isGetBannerOver = true;

                        // The listener receives the page count once, so it must be set after
                        // mViewPageSize is known.
                        vp_pager.setOnPageChangeListener(new MyPageChangeListener(mViewPageSize, ll_point));
                        // Starts the first three-second timer; later timers are scheduled from
                        // onPageSelected.
                        playNext();
                    }
                    descri_tv.setText(entity.getData().getComponent());
                    use.setText(entity.getData().getUse());
                    price.setText(entity.getData().getPrice() + "¥");
                    comments.setText(entity.getData().getComments());
                    // The promotion row is hidden both when the field is empty and when it holds
                    // the literal text "null"; otherwise only the summary row is shown and the
                    // panel stays under the arrow toggle.
                    if ("null".equals(entity.getData().getPromotion()) || TextUtils.isEmpty(entity.getData().getPromotion())) {
                        promotion_rll.setVisibility(View.GONE);
                        promotionR.setVisibility(View.GONE);
                    } else {
                        promotion_rll.setVisibility(View.VISIBLE);
                        promotion.setText(entity.getData().getPromotion());
                    }

                    // A collection value of "0" shows the collect icon; any other value shows the
                    // collected icon. The two icons sit in the same place and always have opposite
                    // visibility.
                    if (entity.getData().getCollection().equals("0")) {
                        collect.setVisibility(View.VISIBLE);
                        collected.setVisibility(View.INVISIBLE);
                    } else {
                        collect.setVisibility(View.INVISIBLE);
                        collected.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showMessage("");
                }
            }
        });
        // These run right after the request is queued, not in a callback, so the list's indicators
        // stop before the detail arrives.
        shoping_listview.onRefreshFinish();
        shoping_listview.onLoadFinish();
    }

    /**
     * Keeps the dot row in step with the banner and restarts the auto-advance timer on each page
     * selection.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int mCount;
        private LinearLayout mView;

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
            // Guards against a page index past the dots; for three dots, pages 0 to 2 are
            // highlighted.
            if (mCount > arg0) {
                showPoint(mCount, arg0);
            }

            // Storing the selected page here lets a manual swipe set where the next automatic
            // advance continues from.
            mCurrentViewPager = arg0;
            // Rescheduling on every selection resets the three-second wait after a swipe, and
            // after each automatic advance keeps the loop going.
            playNext();
        }

        /**
         * Highlights the dot at position and resets the others; the lookup finds nothing unless
         * the ids were assigned by initPoint.
         */
        private void showPoint(int total, int position) {
            for (int i = 0; i < total; i++) {
                ImageView preSelImg = (ImageView) mView.findViewById(i);
                if (i == position) {
                    preSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_hot1));
                } else {
                    preSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.white_dot));
                }
            }
        }
    }

    /**
     * ViewPager轮播状态选项ll
     */
    private void initPoint(LinearLayout ll, int size) {
        // 删除所有子view
        ll.removeAllViews();
        // The views are cleared first, so calling this again for a new image set does not pile up
        // dots.
        if (getActivity() == null) {
            return;
        }

        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Fixed 20×20 pixels, not density-independent units, with 3 px padding inside each
            // dot.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);// 这里单位pix

            imageView.setLayoutParams(params);

            // 设置轮播图内边距
            imageView.setPadding(3, 3, 3, 3);
            // 设置图片展示的索引
            imageView.setId(i);

            // The first dot starts highlighted because the pager opens on page 0.
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_hot1);
            } else {
                imageView.setImageResource(R.drawable.white_dot);
            }
            // 将子view添加入LinearLayout
            ll.addView(imageView);
        }
    }

    /**
     * Removing before posting keeps at most one pending advance, however often this is called.
     */
    private void playNext() {
        mHandler.removeCallbacks(myRunnable);
        mHandler.postDelayed(myRunnable, mJgTime);
    }

    /**
     * Created at construction, so it posts to the looper of the thread that builds the activity,
     * where the view updates in the runnable run.
     */
    private Handler mHandler = new Handler();

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (isGetBannerOver && mViewPageSize != 0) {
                mCurrentViewPager++;
                // Wraps to the first page: with 3 pages, index 2 becomes 3 % 3 = 0.
                mCurrentViewPager = mCurrentViewPager % mViewPageSize;
                vp_pager.setCurrentItem(mCurrentViewPager);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any pending advance so the runnable does not touch the pager after the activity is
        // destroyed.
        mHandler.removeCallbacks(myRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow:
                // Each tap flips between expanded (up arrow, panel visible) and collapsed (down
                // arrow, panel gone).
                if (collapsed == true) {
                    arrow.setBackgroundResource(R.drawable.arrow_top);
                    promotionR.setVisibility(View.VISIBLE);
                    collapsed = false;
                } else {
                    arrow.setBackgroundResource(R.drawable.arrow_bottom);
                    promotionR.setVisibility(View.GONE);
                    collapsed = true;
                }
                break;
            case R.id.customer_service:
                Intent intent = new Intent(this, CustomerService.class);
                getActivity().startActivity(intent);
                break;
            // The click only sends the request; the icons swap only when the server confirms.
            case R.id.collect:
                SetCollect();
                break;
            case R.id.collected:
                DeleteCollect();
                break;
            case R.id.shop_car:
                Intent i = new Intent(this, ShoppingCarActivity.class);
                startActivity(i);
                break;
            case R.id.add_shop_car:
                AddShopCar();
                break;
            // Passes on the same product id so the order screen works on this product.
            case R.id.shop_rel_baynow:
                Intent i1 = new Intent(this, SubmitOrderActivity.class);
                i1.putExtra("id", getIntent().getExtras().getString("id"));
                startActivity(i1);
                break;
        }

    }

    // 加入购物车
    private void AddShopCar() {
        // Adds this product to the cart. It reports success only when code is "200" and data is
        // "1"; other codes produce no message.
        RequestParams params = createParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.put("id", getIntent().getExtras().getString("id"));
        MyHttpClient.post("app_add_good_cart/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dialog.dismiss();
                ToastUtil.showMessage("服务异常！");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                Log.i("TAG", result);
                dialog.dismiss();
                try {
                    JSONObject jObject = new JSONObject(result);
                    String status = jObject.getString("code");
                    String message = jObject.getString("message");
                    // A JSONException, including a missing field, is only logged and the user sees
                    // nothing.
                    if ("200".equals(status)) {
                        if (jObject.getString("data").equals("1")) {
                            ToastUtil.showMessage("已加入购物车！");
                        } else {
                            ToastUtil.showMessage("服务异常！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 添加商品收藏
    private void SetCollect() {
        // Marks the product as collected; on a confirmed reply it swaps to the collected icon, the
        // reverse of DeleteCollect.
        RequestParams params = createParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.put("id", getIntent().getExtras().getString("id"));
        Log.i("TAG", getIntent().getExtras().getString("id"));
        MyHttpClient.post("app_add_good_collection/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dialog.dismiss();
                ToastUtil.showMessage("服务异常！");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                Log.i("TAG", result);
                dialog.dismiss();
                try {
                    JSONObject jObject = new JSONObject(result);
                    String status = jObject.getString("code");
                    String message = jObject.getString("message");
                    if ("200".equals(status)) {
                        if (jObject.getString("data").equals("1")) {
                            collect.setVisibility(View.INVISIBLE);
                            collected.setVisibility(View.VISIBLE);
                            ToastUtil.showMessage("已收藏！");
                        } else {
                            ToastUtil.showMessage("服务异常！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 删除商品收藏
    private void DeleteCollect() {
        // Removes the product from the collection; on a confirmed reply it shows the collect icon
        // again. This one hides the dialog rather than dismissing it.
        RequestParams params = createParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.put("id", getIntent().getExtras().getString("id"));
        Log.i("TAG", getIntent().getExtras().getString("id"));
        MyHttpClient.post("app_del_good_collection/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dialog.hide();
                ToastUtil.showMessage("服务异常！");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                Log.i("TAG", result);
                dialog.hide();
                try {
                    JSONObject jObject = new JSONObject(result);
                    String status = jObject.getString("code");
                    String message = jObject.getString("message");
                    if ("200".equals(status)) {
                        if (jObject.getString("data").equals("1")) {
                            collect.setVisibility(View.VISIBLE);
                            collected.setVisibility(View.INVISIBLE);
                            ToastUtil.showMessage("已取消收藏！");
                        } else {
                            ToastUtil.showMessage("服务异常！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
