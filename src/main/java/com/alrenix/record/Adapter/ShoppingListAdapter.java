/*
 * Fills the home page shop list. Each row shows a product's picture, title, price, component text
 * and discounted price. Tapping the picture opens ShoppingActivity with the product id as the "id"
 * extra. Rows are recycled through a holder kept in the view tag, and images load through the
 * shared ImageUtil instance, which needs the context to be an Activity. A null list shows no rows.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.record.Activity.ShoppingActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.ShoppingList;
import com.alrenix.record.utils.ImageUtil;

import java.util.List;

/**
 * 主页-商城列表数据 Adapter
 */
public class ShoppingListAdapter extends BaseAdapter {

    private Context context;
    private ImageUtil imageUtil;
    /**
     * May be null; getCount treats that as zero rows.
     */
    private List<ShoppingList.ShoppingListItem> list;

    public ShoppingListAdapter(Context context, List<ShoppingList.ShoppingListItem> list) {
        this.context = context;
        this.list = list;
        imageUtil = ImageUtil.getInstance();
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView holderView;
        // A new row is inflated only when no view is offered for reuse; otherwise the holder saved
        // in its tag is reused.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.shop_list_item,null);
            holderView=new HolderView(convertView);
            convertView.setTag(holderView);
        }else {
            holderView= (HolderView) convertView.getTag();
        }
        // A null entry skips all binding, and the click listener below then does nothing for that
        // row.
        final ShoppingList.ShoppingListItem bean = list.get(position);
        if (bean != null) {
            if (bean != null) {
                // The cast requires the adapter's context to be an Activity.
                imageUtil.loadImg(bean.getPic(), holderView.mImgBg, (Activity) context);
            }
            holderView.mTvName.setText(bean.getTitle());//名字
            holderView.mTvPrice.setText(bean.getPrice());//价格
            holderView.mTvContent.setText(bean.getComponent());//商品介绍
            holderView.mTvDisPrice.setText(bean.getDis_price());

        }

        // Set on every bind, so after recycling the listener refers to the current row's bean; a
        // bean without an id makes the tap do nothing.
        holderView.mImgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && bean.getId() != null){
                    Intent intent = new Intent(context, ShoppingActivity.class);
                    intent.putExtra("id",bean.getId());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }


    /**
     * Holds the five child views, looked up once per inflated row.
     */
    class HolderView {
        public ImageView mImgBg;
        public TextView mTvName;
        public TextView mTvPrice;
        public TextView mTvContent;
        public TextView mTvDisPrice;
        public HolderView(View v){
            mImgBg= (ImageView) v.findViewById(R.id.item_frg_nav_img_bg);
            mTvName= (TextView) v.findViewById(R.id.item_frg_nav_tv_name);
            mTvPrice= (TextView) v.findViewById(R.id.item_frg_nav_tv_price);
            mTvContent= (TextView) v.findViewById(R.id.item_frg_nav_tv_content);
            mTvDisPrice=(TextView) v.findViewById(R.id.item_frg_nav_tv_dis_price);

        }

    }

}
