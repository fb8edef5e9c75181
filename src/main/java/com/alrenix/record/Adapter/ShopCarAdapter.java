/*
 * Backs the shopping cart list. Each row shows a cart item's first picture, its price, use text
 * and component text. The row's delete control posts the item's product id, together with the
 * stored session id, to app_del_good_cart/. The adapter holds the caller's list by reference
 * rather than a copy, so addMoreMainItem and clearData change that list directly, while setData
 * swaps in another list. A successful delete does not remove the row here; instead it calls
 * refresh() on the hosting ShoppingCarActivity.
 */
package com.alrenix.record.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.record.Activity.ShoppingCarActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.ShoppingCarList;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 购物车adapter
 */
public class ShopCarAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference, so additions and clears made here are also seen by whoever
     * passed it in.
     */
    private List<ShoppingCarList.ShoppingCarItem> shoppingCarItems;
    private Context context;

    public ShopCarAdapter(List<ShoppingCarList.ShoppingCarItem> shoppingCarItems, Context context) {
        this.shoppingCarItems = shoppingCarItems;
        this.context = context;
    }

    /**
     * Appends each item in order and ignores a null argument. The caller must call
     * notifyDataSetChanged afterwards for the rows to update.
     */
    public void addMoreMainItem(List<ShoppingCarList.ShoppingCarItem> items) {
        if (items == null) {
            return;
        }
        for (ShoppingCarList.ShoppingCarItem param : items) {
            this.shoppingCarItems.add(param);
        }
    }

    /**
     * Replaces the backing list only when items is non-null, so a null keeps the current rows. As
     * with addMoreMainItem, the view updates only after notifyDataSetChanged.
     */
    public void setData(List<ShoppingCarList.ShoppingCarItem> items) {
        if (items != null) {
            shoppingCarItems = items;
        }
    }

    /**
     * Empties the backing list in place, which also empties the caller's list, then redraws.
     */
    public void clearData() {
        shoppingCarItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shoppingCarItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shoppingCarItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not product ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A row is inflated and given a holder only when no view is offered for reuse; a recycled
        // row reuses the holder stored in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_car_item, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }

        final ShoppingCarList.ShoppingCarItem shoppingCarItem = shoppingCarItems.get(position);
        // Only the first attachment is shown; goods without attachments show no picture.
        ImageLoader.getInstance().displayImage(shoppingCarItem.getAttachs().length > 0 ? shoppingCarItem.getAttachs()[0] : null, holderView.good_image);
        // Puts the currency sign after the price, e.g. a price of 25 shows as "25￥".
        holderView.good_price.setText(shoppingCarItem.getPrice() + "￥");
        holderView.good_detail.setText(shoppingCarItem.getUse());
        holderView.good_component.setText(shoppingCarItem.getComponent());

        // A new listener is set on every bind and captures this row's item, so a recycled row
        // always deletes the item it currently shows.
        holderView.good_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    RequestParams params = createParams();
                    // The server identifies the cart entry by product id, not by row.
                    params.put("id", shoppingCarItem.getProduct_id());
                    MyHttpClient.post("app_del_good_cart/", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            // Only a transport or HTTP failure reaches here, and the row stays in
                            // place.
                            ToastUtil.showMessage("删除失败");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Any successful HTTP response leads to the host activity's refresh.
                            // The context passed to the constructor must be a ShoppingCarActivity
                            // for that cast to succeed.
                            String content = new String(responseBody);
                            ((ShoppingCarActivity)context).refresh();
                        }
                    });
            }
        });
        return convertView;
    }

    /**
     * Starts each request built in this adapter with the session id read from the application's
     * preferences; callers then add their own fields.
     */
    protected RequestParams createParams() {
        RequestParams params = new RequestParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        return params;
    }


    /**
     * Caches a row's child views. It is built once per inflated row and kept in that row's tag.
     */
    class HolderView {
        public ImageView good_image;
        public TextView good_price;
        public TextView good_detail;
        public TextView good_delete;
        public TextView good_component;

        public HolderView(View v) {
            this.good_image = (ImageView) v.findViewById(R.id.good_image);
            this.good_price = (TextView) v.findViewById(R.id.good_time);
            this.good_detail = (TextView) v.findViewById(R.id.good_detail);
            this.good_delete = (TextView) v.findViewById(R.id.good_delete);
            this.good_component = (TextView) v.findViewById(R.id.good_component);
        }
    }
}
