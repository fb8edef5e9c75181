/*
 * Binds a list of a user's posted items to rows of item_personalhomepage, one bean per row,
 * reusing inflated rows through a holder kept in the view tag. getView shows the play badge only
 * when is_image is 0, and fills in avatar, picture, praise state and counts. It wires three taps:
 * the praise icon hands the bean to the listener given at construction, the share label opens a
 * share panel whose title depends on the media type, and the picture opens
 * SpeedPassionDetailsActivity with the item's question id. A single listener field reports the
 * result of every share attempt as a toast.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.alrenix.record.Activity.SpeedPassionDetailsActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.PersonalVideosBean;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.utils.ToastUtil;

import java.util.List;

public class PersonalHomepageAdapter extends BaseAdapter {
    private List<PersonalVideosBean> list;
    private Activity activity;
    private ImageUtil imageUtil;
    /**
     * Receives the bean of a row whose praise icon is tapped; this adapter does not change the
     * praise icon or count itself.
     */
    private SpeedPassionAdapter.onPraiseClickListener praiseClickListener;

    public PersonalHomepageAdapter(List<PersonalVideosBean> list,Activity activity,SpeedPassionAdapter.onPraiseClickListener praiseClickListener){
        this.list = list;
        this.activity = activity;
        // ImageUtil comes from getInstance, so this adapter uses whatever shared loader that
        // returns.
        imageUtil = ImageUtil.getInstance();
        this.praiseClickListener=praiseClickListener;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A row is inflated only when there is no recycled view; the holder is stored in the tag
        // so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_personalhomepage, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final PersonalVideosBean bean = list.get(position);
        // Media type word used in this row's share title ("视频" or "图片")
        final String des;
        // is_image 0 marks a video, so the play badge shows and the share title uses the video
        // word. Any other value is treated as an image: the badge is hidden but keeps its space,
        // since INVISIBLE rather than GONE is used.
        if (bean.getIs_image()== 0) {
            updateView(holderView,View.VISIBLE);
            des="视频";
        } else {
            updateView(holderView,View.INVISIBLE);
            des="图片";
        }
        imageUtil.loadImg(bean.getAvatar(), holderView.mImgHead, activity);

        // With a null attach, no picture load is started for this row.
        if (bean.getAttach() != null) {
            imageUtil.loadImg(bean.getAttach(), holderView.mImgPic, activity);
        }
        // has_thanks is compared as the string "0", which selects icon_zan. Any other value
        // selects icon_zan1. The value must be non-null because equals is called on it.
        if (bean.getHas_thanks().equals("0")) {
            holderView.mImgZan.setImageResource(R.drawable.icon_zan);
        } else {
            holderView.mImgZan.setImageResource(R.drawable.icon_zan1);
        }
        holderView.mTvName.setText(bean.getUsername());
        holderView.mTvDate.setText(bean.getAdd_time());
        holderView.mTvZan.setText(bean.getThanks_count());
        holderView.mTvPingLun.setText(bean.getComment_count());
        // Listeners are set again on every bind, so taps on a recycled row act on the bean it now
        // shows.
        holderView.mImgZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseClickListener.onClickListtener(bean);
            }
        });
        holderView.item_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.SINA
                };
                // The share URL serves both as the image source and as the link target of the
                // share.
                UMImage image = new UMImage(activity, bean.getShare_url());
                // The title is built from des, so a video shares with the video word and anything
                // else with the image word; umShareListener reports the outcome.
                new ShareAction(activity).setDisplayList(displaylist)
                        .withText("一起来看看吧")
                        .withTitle("我在车无忌上传的" + des)
                        .withTargetUrl(bean.getShare_url())
                        .withMedia(image)
                        .setListenerList(umShareListener)
                        .open();
            }
        });
        holderView.mImgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives the question id under the key "id".
                Intent intent = new Intent(activity, SpeedPassionDetailsActivity.class);
                intent.putExtra("id",bean.getQuestion_id());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Only the play badge is toggled, and isShow goes straight to setVisibility, so it must be a
     * View visibility constant.
     */
    private void updateView(HolderView holderView,int isShow) {

        holderView.mImgPlay.setVisibility(isShow);
    }

    /**
     * One listener instance serves every row's share action. It only shows a toast for success,
     * failure or cancel, whichever item was shared.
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
    /**
     * Holds a row's child views, looked up once when the row is inflated.
     */
    class HolderView {
        public ImageView mImgHead, mImgPic, mImgPlay, mImgZan, mImgPingLun;
        public TextView mTvName, mTvDate, mTvZan, mTvPingLun,item_share_tv;

        public HolderView(View v) {
            mImgHead = (ImageView) v.findViewById(R.id.item_personalhomepage_img_head);
            mImgPic = (ImageView) v.findViewById(R.id.item_personalhomepage_img_pic);
            mImgPlay = (ImageView) v.findViewById(R.id.item_personalhomepage_img_play);
            mImgZan = (ImageView) v.findViewById(R.id.item_personalhomepage_img_zan);
            mImgPingLun = (ImageView) v.findViewById(R.id.item_personalhomepage_img_pinglun);

            mTvName = (TextView) v.findViewById(R.id.item_personalhomepage_tv_name);
            mTvDate = (TextView) v.findViewById(R.id.item_personalhomepage_tv_date);
            mTvZan = (TextView) v.findViewById(R.id.item_personalhomepage_tv_zan);
            mTvPingLun = (TextView) v.findViewById(R.id.item_personalhomepage_tv_pinglun);
            item_share_tv=(TextView)v.findViewById(R.id.item_share_tv);
        }
    }
}
