/*
 * Binds each downloaded photo to a row showing its name and a Glide-loaded image, with view, edit,
 * upload and delete actions. Tapping the image opens a pager over every photo path in the list,
 * starting at that row. Edit and upload each start a screen with the photo's path as "source".
 * Delete only hands the row position to a MyDownVideoAdapter.onDelListener, so the owner must
 * change the list and refresh the adapter.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrenix.record.Activity.GSharePhotoActivity;
import com.alrenix.record.Activity.PhotoViewPagerActivity;
import com.alrenix.record.Activity.SharePhotoActivity;
import com.alrenix.record.R;
import com.alrenix.record.entity.PhotoInfoBean;

import java.util.List;

public class MyDownPhotoAdapter  extends BaseAdapter {
    private List<PhotoInfoBean> list;
    private Activity context = null;
    /**
     * Called without a null check on every delete tap, so the constructor must receive a non-null
     * listener.
     */
    private MyDownVideoAdapter.onDelListener delListener;

    public MyDownPhotoAdapter(List<PhotoInfoBean> list,
                              Activity context,MyDownVideoAdapter.onDelListener delListener) {
        this.list = list;
        this.context = context;
        this.delListener = delListener;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of throwing.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the holder kept in the view's tag, so every listener is set again
     * on each bind; otherwise a reused row would keep actions for the photo it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mydownphoto, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final PhotoInfoBean bean = list.get(position);
        holderView.Name.setText(bean.getDisplayName());
        Glide.with(context).load(bean.getPath()).into(holderView.mImg);
        holderView.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path array is built at click time, so it reflects the list as it is then;
                // with three photos and a tap on the second row, photos holds all three paths and
                // index is 1.
                if (list.size() > 0) {
                    String[] strs = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        strs[i] = list.get(i).getPath();
                    }
                    Intent intent = new Intent(context,
                            PhotoViewPagerActivity.class);
                    intent.putExtra("photos", strs);
                    intent.putExtra("index", position);
                    context.startActivity(intent);
                }
            }
        });
        holderView.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time; if the list changes without the adapter
                // being notified, it can point at a different photo.
                delListener.doFile(position);
            }
        });
        holderView.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SharePhotoActivity.class);
                intent.putExtra("source", bean.getPath());
                context.startActivity(intent);
            }
        });
        holderView.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GSharePhotoActivity.class);
                intent.putExtra("source", bean.getPath());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Finds the row's child views once per inflated row so that recycled rows skip the lookups.
     */
    class HolderView {
        public ImageView mImg;
        public ImageView edit;
        public ImageView del;
        public TextView Name;
        public Button upload;
        public HolderView(View v) {
            mImg = (ImageView) v.findViewById(R.id.item_collisionvideo_img);
            edit = (ImageView)  v.findViewById(R.id.edit_video);
            del = (ImageView)  v.findViewById(R.id.delete_video);
            Name = (TextView)  v.findViewById(R.id.name);
            upload = (Button)v.findViewById(R.id.upload);
        }
    }
}
