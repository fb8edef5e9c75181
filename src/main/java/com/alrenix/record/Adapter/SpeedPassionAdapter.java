/*
 * Shows the home page feed of posts. Each row binds a cover image, the publisher's avatar and
 * name, the time, view, comment and thanks counts, the location and the text. Taps go three ways.
 * The share icon carries a map tag with the row position and type 1 and is routed to a
 * MyClickListener, which unpacks them. The thanks count goes to an optional onPraiseClickListener
 * with the row's bean. The avatar opens PersonalHomepageActivity with the publisher's uid.
 */
package com.alrenix.record.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.record.Activity.PersonalHomepageActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.CategoryVideosEntity;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.utils.TimeUtil;
import com.alrenix.record.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 主页-快乐激情 Adapter
 */
public class SpeedPassionAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryVideosEntity.CategoryVideosBean> list;

    private ImageUtil imageUtil;

    /**
     * Shared by every row's share icon; it tells rows apart by the map tag set in getView.
     */
    private MyClickListener mListener;
    /**
     * Null when the three-argument constructor is used, and then thanks counts get no listener.
     */
    private onPraiseClickListener praiseClickListener;

    public SpeedPassionAdapter(Context context, List<CategoryVideosEntity.CategoryVideosBean> list, MyClickListener mListener) {
        this.context=context;
        this.list=list;
        imageUtil=ImageUtil.getInstance();
        this.mListener = mListener;
    }

    /** As above, and a tap on a row's praise count goes to praiseClickListener with the row's bean. */
    public SpeedPassionAdapter(Context context, List<CategoryVideosEntity.CategoryVideosBean> list, MyClickListener mListener, onPraiseClickListener praiseClickListener) {
        // Delegates first, so the list, image loader and share listener are set exactly as in the
        // shorter constructor.
        this(context, list, mListener);
        this.praiseClickListener = praiseClickListener;
    }


    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public CategoryVideosEntity.CategoryVideosBean getItem(int position) {
        // Unlike getCount, this assumes the list is non-null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A row is inflated only when no view is offered for reuse; otherwise the holder from its
        // tag is reused.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_frg_nav,null);
            holderView=new HolderView(convertView);
            convertView.setTag(holderView);
        }else {
            holderView= (HolderView) convertView.getTag();
        }
        final CategoryVideosEntity.CategoryVideosBean bean = list.get(position);
        if (bean != null){//视频库处理
            // The cover loads only when an attachment exists, while the avatar is loaded for every
            // non-null bean.
            if (bean.getAttach() != null) {
                imageUtil.loadImg(bean.getAttach(), holderView.mImgBg, (Activity) context);
            }
            imageUtil.loadImg(bean.getAvatar(), holderView.mImgHead, (Activity) context);
            // An is_image value of "0" shows the play overlay. Any other value hides it with
            // INVISIBLE, which keeps its layout space, so rows keep the same shape.
            if (bean.getIs_image().equals("0")){
                holderView.play_left.setVisibility(View.VISIBLE);
            }else {
                holderView.play_left.setVisibility(View.INVISIBLE);
            }
            holderView.mTvZan.setText(bean.getThanks_count());
            holderView.mTvName.setText(bean.getPublished_username());
            // The raw add_time is formatted by TimeUtil.data before it is shown.
            holderView.mTvDate.setText(TimeUtil.data(bean.getAdd_time()));
            holderView.mTvLiuLan.setText(bean.getView_count());
            holderView.mTvHuiFu.setText(bean.getComment_count());
            // An empty location shows the placeholder text instead of a blank line. The location
            // must be non-null for isEmpty to be called.
            holderView.mTvLocation.setText(bean.getLocation().isEmpty() ? "暂无位置信息" : bean.getLocation());
            holderView.mTvContent.setText(bean.getQuestion_content());
        }

        // A fresh map is built on every bind, so the tag matches this row's current position even
        // on a recycled view; e.g. row 3 gets {position=3, type=1}.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("position", position);
        map.put("type", 1);

        holderView.mImgFenxiang.setTag(map);
        holderView.mImgFenxiang.setOnClickListener(mListener);

        // The listener is attached only when a praise listener was supplied.
        if (praiseClickListener != null) {
            holderView.mTvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    praiseClickListener.onClickListtener(bean);
                }
            });
        }

        //如果点击了头像则跳转到个人主页
        holderView.mImgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, PersonalHomepageActivity.class);
                intent.putExtra("id", bean.getPublished_uid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Subclasses implement myOnClick. onClick expects the clicked view's tag to be the HashMap
     * built in getView, with Integer values under "position" and "type".
     */
    public abstract static class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // For the share icon on row 3, this calls myOnClick(3, 1, view).
            myOnClick((Integer) ((HashMap<String, Object>) v.getTag()).get("position"), (Integer) ((HashMap<String, Object>) v.getTag()).get("type"), v);
        }

        public abstract void myOnClick(int position, int type, View view);
    }

    class HolderView {

        public ImageView mImgBg;
        public CircleImageView mImgHead;
        public ImageView mImgFenxiang;
        public TextView mTvName;
        public TextView mTvContent;
        public TextView mTvLiuLan;
        public TextView mTvLocation;
        public TextView mTvDate;
        public TextView mTvZan;
        public TextView mTvHuiFu;
        public ImageView play_left;

        public HolderView(View v) {
            mImgBg = (ImageView) v.findViewById(R.id.item_frg_nav_img_bg);
            mImgHead = (CircleImageView) v.findViewById(R.id.item_frg_nav_img_head);
            mImgFenxiang = (ImageView) v.findViewById(R.id.item_frg_nav_img_fenxiang);
            mTvName = (TextView) v.findViewById(R.id.item_frg_nav_tv_name);
            mTvContent = (TextView) v.findViewById(R.id.item_frg_nav_tv_content);
            mTvLiuLan = (TextView) v.findViewById(R.id.item_frg_nav_tv_liulan);
            mTvLocation = (TextView) v.findViewById(R.id.item_frg_nav_tv_myloction);
            mTvDate = (TextView) v.findViewById(R.id.item_frg_nav_tv_date);
            mTvZan = (TextView) v.findViewById(R.id.item_frg_nav_tv_zan);
            mTvHuiFu = (TextView) v.findViewById(R.id.item_frg_nav_tv_huifu);
            play_left = (ImageView) v.findViewById(R.id.play_left);
        }

    }

    /**
     * The bean arrives typed as Object; the adapter passes a
     * CategoryVideosEntity.CategoryVideosBean.
     */
    public interface onPraiseClickListener{
        void onClickListtener(Object bean);
    }
}
