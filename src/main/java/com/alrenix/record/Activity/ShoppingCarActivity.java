/*
 * Shows the user's shopping cart as a paged pull list: page 1 is loaded at start and on
 * pull-to-refresh, and load-more asks for the next page. getShopCar posts the page number and
 * session_id and appends the returned items to the list the adapter shares. A batch of ten or more
 * items turns on load-more, and a failed or empty reply moves the page counter back so the next
 * attempt asks for the same page. An empty-state text is shown whenever the list is empty.
 */
package com.alrenix.record.Activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.ShopCarAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.ShoppingCarList;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShoppingCarActivity extends BaseActivity implements PullListView.PullListViewListener {

    private PullListView shop_car_List;
    private ShopCarAdapter shopcarAdapter;
    /**
     * One-based page counter, only moved by refresh, load-more and the rollback after a failed or
     * empty reply.
     */
    private int page = 1;
    private List<ShoppingCarList.ShoppingCarItem> shoppingCarItems;
    private TextView null_tv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.shop_car_layout);
    }

    @Override
    protected void initUI() {
        shop_car_List = getID(R.id.draft_list_layout);

    }


    @Override
    protected void initData() {
        setTitleText("购物车");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        null_tv = getID(R.id.null_tv);
        shoppingCarItems = new ArrayList<>();
        shopcarAdapter = new ShopCarAdapter(shoppingCarItems, this);
        shop_car_List.setAdapter(shopcarAdapter);
    }

    /**
     * Does the same as onPullRefresh and is public, so other code can reload the cart from page 1.
     */
    public void refresh() {
        page = 1;
        shoppingCarItems.clear();
        shopcarAdapter.notifyDataSetChanged();
        getShopCar();
    }

    @Override
    protected void initEvent() {
        shop_car_List.startOnRefresh();
        shop_car_List.setPullLoadEnable(false);
        shop_car_List.setPullRefreshEnable(true);
        shop_car_List.setPullListener(this);
    }

    @Override
    protected void startFunction() {
        getShopCar();
    }

    private void getShopCar() {
        RequestParams params = createParams();
        params.put("page", page);
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        MyHttpClient.post("app_get_good_cart_list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // On failure the items already loaded are kept and only the indicators stop; the
                // next load-more asks for this page again.
                if (page > 1) page--;
                shop_car_List.onLoadFinish();
                shop_car_List.onRefreshFinish();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                ShoppingCarList entity = null;
                try {
                    entity = JSON.parseObject(result, ShoppingCarList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null && entity.getData() != null) {
                    // Ten or more items are taken to mean more may follow: if page 2 returns 4
                    // items, load-more is turned off.
                    if (entity.getData().size() >= 10) {
                        shop_car_List.setPullLoadEnable(true);
                    } else {
                        shop_car_List.setPullLoadEnable(false);
                    }
                    shoppingCarItems.addAll(entity.getData());
                    shopcarAdapter.notifyDataSetChanged();
                } else {
                    // With no data the counter moves back, so after a failed page 3 the next
                    // load-more asks for page 3 again.
                    if (page > 1) page--;
                    ToastUtil.showMessage("暂无数据!");
                }
                // Visibility follows the whole list, not this reply, so an empty later page keeps
                // the items already shown.
                if (shoppingCarItems != null && shoppingCarItems.size() > 0) {
                    null_tv.setVisibility(View.GONE);
                } else {
                    null_tv.setVisibility(View.VISIBLE);
                }
                shop_car_List.onLoadFinish();
                shop_car_List.onRefreshFinish();
            }

        });
    }

    @Override
    public void onPullRefresh() {
        // Clearing before the request means the list shows empty until page 1 arrives.
        page = 1;
        shoppingCarItems.clear();
        shopcarAdapter.notifyDataSetChanged();
        getShopCar();
    }

    @Override
    public void onPullLoadMore() {
        page += 1;
        getShopCar();
    }

    /**
     * Stops both indicators without loading anything.
     */
    private void onload() {
        shop_car_List.onRefreshFinish();
        shop_car_List.onLoadFinish();
    }


    private void getLocalData() {
        onload();
    }
}
