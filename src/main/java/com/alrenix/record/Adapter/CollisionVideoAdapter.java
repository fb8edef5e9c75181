/*
 * Shows each video with a thumbnail, a name and a download button, marking those already in the
 * cache's Videos folder. A background scan builds the list of downloaded names, which is swapped
 * in on the UI thread, and each finished download starts a fresh scan. A download is saved under
 * its name with "ing" appended and is renamed on success or deleted on failure, so only a
 * completed download gets the final name.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.VideoInfoEntity.VideoInfoBean;
import com.alrenix.record.utils.DownloadUtil;
import com.alrenix.record.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录仪上的视频（碰撞视频和普通视频共用）：缩略图和名称，下载到缓存的 Videos 目录，已下载的标记出来
 */
public class CollisionVideoAdapter extends BaseAdapter {
    private List<VideoInfoBean> list;
    private Activity context;
    // 已下载到本地的视频文件名
    private List<String> Downslist = new ArrayList<>();
    /**
     * The cache Videos folder with a trailing slash, so file names are appended to it directly.
     */
    private String target;
    /**
     * True while no scan is running; it lets UpdataDownVideo start only one scan thread at a time.
     */
    private boolean isFinsh = true;

    public CollisionVideoAdapter(List<VideoInfoBean> list, Activity context) {
        this.list = list;
        this.context = context;
        target = MyApplication.getInstance().getCacheFile() + "/Videos/";
        // The first scan starts at construction, and the marks appear once it finishes.
        UpdataDownVideo();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collisionvideo, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Final, so the listener set below keeps this row's item; the listener is replaced on
        // every getView call.
        final VideoInfoBean bean = list.get(position);
        holderView.Name.setText(bean.getDisplayName());
        Glide.with(context).load(bean.getThumbnail()).into(holderView.mImg);
        // 已下载的视频标记为选中状态
        holderView.down.setSelected(Downslist.contains(bean.getDisplayName()));
        holderView.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time against the latest scan.
                if (Downslist.contains(bean.getDisplayName())) {
                    ToastUtil.showMessage("视频已经下载过！");
                    return;
                }
                // The thumbnail is fetched only when its address is non-empty.
                if (bean.getThumbnail() != null && !bean.getThumbnail().isEmpty()) {
                    DownloadUtil.getInstance().startDownloadThumbnail(bean.getThumbnail(), context);
                }
                // 先下载为 "ing" 后缀，完成后改回原名
                DownloadUtil.getInstance().startDownloadVideo(bean.path, bean.getDisplayName() + "ing", context, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Renaming makes the file match the display name, which the rescan below
                        // then finds and marks.
                        new File(target + bean.getDisplayName() + "ing").renameTo(new File(target + bean.getDisplayName()));
                        ToastUtil.showMessage("下载成功！");
                        // The marks are updated by a rescan, not by a direct add; if a scan is
                        // already running, this call does nothing.
                        UpdataDownVideo();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        new File(target + bean.getDisplayName() + "ing").delete();
                        ToastUtil.showMessage("下载失败！");
                    }
                });
            }
        });
        return convertView;
    }

    class HolderView {
        public ImageView mImg;
        public ImageView down;
        public TextView Name;

        public HolderView(View v) {
            mImg = (ImageView) v.findViewById(R.id.item_collisionvideo_img);
            down = (ImageView) v.findViewById(R.id.item_collisionvideo_img_down);
            Name = (TextView) v.findViewById(R.id.item_collisionvideo_name);
        }
    }

    /** 重新扫描本地 Videos 目录，扫描完在主线程刷新标记 */
    public void UpdataDownVideo() {
        if (isFinsh) {
            isFinsh = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<String> names = new ArrayList<>();
                    for (File f : DownloadUtil.listVideos(target)) {
                        names.add(f.getName());
                    }
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is swapped whole on the UI thread, so getView never sees a
                            // half-filled list.
                            Downslist = names;
                            // The flag is reset only after the new list is in place.
                            isFinsh = true;
                            notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
    }
}
