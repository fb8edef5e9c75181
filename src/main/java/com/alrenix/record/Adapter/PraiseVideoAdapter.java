/*
 * Lays out a list of praised items two per row in praisevideo_item_layout: row n shows list
 * element 2n on the left and 2n+1 on the right. getView fills each half with picture, avatar,
 * publisher name and a play badge for videos. It hides the right half on a final row that has no
 * second item, and a tap on either half opens SpeedPassionDetailsActivity with that item's
 * question id. setData swaps the backing list without refreshing, while clearData empties it and
 * refreshes.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.record.Activity.SpeedPassionDetailsActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.PraiseVideosEntity;
import com.alrenix.record.utils.ImageUtil;

import java.util.List;

public class PraiseVideoAdapter extends BaseAdapter {
    private List<PraiseVideosEntity.PraiseVideosBean> videoList;
    private Activity context;
    private ImageUtil imageUtil;

    public PraiseVideoAdapter(List<PraiseVideosEntity.PraiseVideosBean> videoList, Activity context) {
        this.videoList = videoList;
        this.context = context;
        imageUtil = ImageUtil.getInstance();
    }

    /**
     * Only the list reference is replaced, so callers must call notifyDataSetChanged afterwards
     * for the view to show the new data.
     */
    public void setData(List<PraiseVideosEntity.PraiseVideosBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * The current list is cleared in place, so any other holder of the same list object also sees
     * it empty; then the view is refreshed.
     */
    public void clearData() {
        videoList.clear();
        notifyDataSetChanged();
    }

    // Each row shows two videos side by side
    @Override
    public int getCount() {
        if (videoList == null) {
            return 0;
        }
        // Rounds up: 5 items give (5+1)/2 = 3 rows, the last with only a left item, while 4 items
        // give 2 full rows.
        return (videoList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.praisevideo_item_layout, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // The left item of a row is element position*2, so row 2 shows element 4 on the left.
        final PraiseVideosEntity.PraiseVideosBean itemVideo = videoList.get(position * 2);
        if (itemVideo != null) {
            // is_image 0 shows the left play badge; any other value hides it while keeping its
            // space.
            if (itemVideo.getIs_image() == 0) {
                holderView.play_left.setVisibility(View.VISIBLE);
            } else {
                holderView.play_left.setVisibility(View.INVISIBLE);
            }
            imageUtil.loadImg(itemVideo.getAttachs(), holderView.item_myvideo_image_left, context);
            imageUtil.loadImg(itemVideo.getAvatar(), holderView.user_headImage_left, context);
            holderView.user_name_left.setText(itemVideo.getPublished_username());
        }
        // The right half is hidden first so a recycled row that showed a right item does not keep
        // it when this row has none; the check below makes it visible again.
        holderView.mRelRight.setVisibility(View.INVISIBLE);
        holderView.item_myvideo_image_right.setVisibility(View.INVISIBLE);
        holderView.play_right.setVisibility(View.INVISIBLE);

        // The handler captures the bean bound here, so the left half opens the item it currently
        // shows.
        holderView.mRelLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpeedPassionDetailsActivity.class);
                intent.putExtra("id", itemVideo.question_id);
                context.startActivity(intent);
            }
        });

        // A right item exists only when the list reaches index position*2+1. With 5 items, row 2
        // tests 5 > 5, which is false, so only the left half shows.
        if (videoList.size() > position * 2 + 1) {
            holderView.mRelRight.setVisibility(View.VISIBLE);
            holderView.item_myvideo_image_right.setVisibility(View.VISIBLE);
            holderView.play_right.setVisibility(View.VISIBLE);

            final PraiseVideosEntity.PraiseVideosBean itemVideo1 = videoList.get(position * 2 + 1);
            if (itemVideo1 != null) {
                // The badge made visible just above is set again here by media type, so images end
                // up without it.
                if (itemVideo1.getIs_image() == 0) {
                    holderView.play_right.setVisibility(View.VISIBLE);
                } else {
                    holderView.play_right.setVisibility(View.INVISIBLE);
                }
                imageUtil.loadImg(itemVideo1.getAttachs(), holderView.item_myvideo_image_right, context);
                imageUtil.loadImg(itemVideo1.getAvatar(), holderView.user_headImage_right, context);
                holderView.user_name_right.setText(itemVideo1.getPublished_username());
            }

            // The handler captures this bind's right bean, so a tap opens the item shown on the
            // right.
            holderView.mRelRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SpeedPassionDetailsActivity.class);
                    intent.putExtra("id", itemVideo1.question_id);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the views of both halves, looked up once when the row is inflated.
     */
    class HolderView {
        public RelativeLayout mRelLeft, mRelRight;
        public ImageView item_myvideo_image_left, play_left, user_headImage_left;
        public TextView user_name_left;

        public ImageView item_myvideo_image_right, play_right, user_headImage_right;
        public TextView user_name_right;

        public HolderView(View v) {
            item_myvideo_image_left = (ImageView) v.findViewById(R.id.item_myvideo_image_left);
            play_left = (ImageView) v.findViewById(R.id.play_left);
            user_headImage_left = (ImageView) v.findViewById(R.id.user_headImage_left);
            user_name_left = (TextView) v.findViewById(R.id.user_name_left);

            item_myvideo_image_right = (ImageView) v.findViewById(R.id.item_myvideo_image_right);
            play_right = (ImageView) v.findViewById(R.id.play_right);
            user_headImage_right = (ImageView) v.findViewById(R.id.user_headImage_right);
            user_name_right = (TextView) v.findViewById(R.id.user_name_right);

            mRelLeft = (RelativeLayout) v.findViewById(R.id.rel_left);
            mRelRight = (RelativeLayout) v.findViewById(R.id.rel_right);
        }
    }
}
