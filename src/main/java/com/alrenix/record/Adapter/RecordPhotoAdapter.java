/*
 * Lists photos in item_collisionvideo rows and lets each be viewed in a pager or downloaded into
 * the Photos folder under the cache directory. The constructor scans that folder on a background
 * thread into Downslist, which the download tap checks by display name to refuse duplicates. A
 * download is written under the name plus "ing", renamed to the plain name on success or deleted
 * on failure, and after a success UpdataDownPhoto rescans the folder. Downslist is a
 * CopyOnWriteArrayList, so click handlers on the UI thread can iterate it while a scan thread adds
 * to it.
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

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.alrenix.record.Activity.PhotoViewPagerActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.PhotoInfoBean;
import com.alrenix.record.utils.DownloadUtil;
import com.alrenix.record.utils.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordPhotoAdapter extends BaseAdapter {
    private List<PhotoInfoBean> list;
    private Activity context;

    public RecordPhotoAdapter(List<PhotoInfoBean> list, Activity context) {
        this.list = list;
        this.context = context;
        // Downslist and target are assigned before the scan thread starts, so the thread sees
        // both; the folder walk runs off the UI thread.
        Downslist = new CopyOnWriteArrayList<>();
        // target ends with a slash, so names are appended directly: "a.jpg" becomes the cache path
        // followed by /Photos/a.jpg.
        target = MyApplication.getInstance().getCacheFile() + "/Photos/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPhotoFiles(Downslist, new File(target));
            }
        }).start();
    }

    /**
     * True when no rescan thread is scanning; UpdataDownPhoto reads it to decide whether to start
     * one.
     */
    private boolean isFinsh = true;
    // Photos already present in the local download folder
    private List<PhotoInfoBean> Downslist;
    private String target;

    @Override
    public int getCount() {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collisionvideo, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Rows here hold only photos, so the play badge of the layout is hidden.
        holderView.play.setVisibility(View.GONE);
        final PhotoInfoBean bean = list.get(position);
        holderView.Name.setText(bean.getDisplayName());
        Glide.with(context).load(bean.path).into(holderView.mImg);
        holderView.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every photo's path is passed, not just this one, with the tapped position as the
                // start index. With three photos and a tap on the second, the pager gets three
                // paths and index 1.
                if (list.size() > 0) {
                    String[] strs = new String[list.size()];
                    for (int j = 0; j < list.size(); j++) {
                        strs[j] = list.get(j).getPath();
                    }
                    Intent intent = new Intent(context, PhotoViewPagerActivity.class);
                    intent.putExtra("photos", strs);
                    intent.putExtra("index", position);
                    intent.putExtra("isNet", true);
                    context.startActivity(intent);
                }
            }
        });
        holderView.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is by display name only, against the files found by the most recent
                // scan.
                for (PhotoInfoBean downItem : Downslist) {
                    if (downItem.getDisplayName().equals(bean.getDisplayName())) {
                        ToastUtil.showMessage("照片已经下载过！");
                        return;
                    }
                }
                // Download under an "ing" suffix, renamed to the real name once complete
                DownloadUtil.getInstance().startDownloadPhoto(bean.path, bean.getDisplayName() + "ing", context, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // While the suffix is on, a name such as "a.jpg" becomes "a.jpging", which
                        // the scan's extension check rejects, so partial files stay out of
                        // Downslist. After the rename, the rescan picks the file up and a second
                        // tap is refused.
                        File oldFile = new File(target + bean.getDisplayName() + "ing");
                        File newFile = new File(target + bean.getDisplayName());
                        oldFile.renameTo(newFile);
                        ToastUtil.showMessage("下载成功！");
                        UpdataDownPhoto();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The partial file is removed on failure, so nothing is left under the
                        // suffixed name.
                        File delfile = new File(target + bean.getDisplayName() + "ing");
                        delfile.delete();
                        ToastUtil.showMessage("下载失败！");
                    }
                });
            }
        });
        return convertView;
    }

    class HolderView {
        public ImageView mImg;
        public ImageView play;
        public ImageView down;
        public TextView Name;

        public HolderView(View v) {
            mImg = (ImageView) v.findViewById(R.id.item_collisionvideo_img);
            play = (ImageView) v.findViewById(R.id.play);
            down = (ImageView) v.findViewById(R.id.item_collisionvideo_img_down);
            Name = (TextView) v.findViewById(R.id.item_collisionvideo_name);
        }
    }

    /**
     * Clears and refills Downslist on a background thread. A call made while isFinsh is false
     * starts nothing.
     */
    public void UpdataDownPhoto() {
        if (isFinsh) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Downslist.clear();
                    isFinsh = false;
                    getPhotoFiles(Downslist, new File(target));
                    isFinsh = true;
                }
            }).start();
        }
    }

    // Collects .jpg/.png files, descending into entries that have no extension and are directories
    private void getPhotoFiles(final List<PhotoInfoBean> list, File file) {
        // listFiles is used only for its filter callback: matching files are added to list as a
        // side effect and the returned array is ignored. If file is not a directory, listFiles
        // returns null without calling the filter, so nothing is added.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                String fname = f.getName();
                // The extension is taken from the first dot, so "a.jpg" gives ".jpg" and is kept,
                // "a.b.jpg" gives ".b.jpg" and is skipped, and "A.PNG" is kept because the match
                // ignores case.
                int i = fname.indexOf('.');
                if (i != -1) {
                    fname = fname.substring(i);
                    if (fname.equalsIgnoreCase(".jpg") || fname.equalsIgnoreCase(".png")) {
                        PhotoInfoBean bean = new PhotoInfoBean();
                        bean.setDisplayName(f.getName());
                        bean.setPath(f.getAbsolutePath());
                        list.add(bean);
                        return true;
                    }

                } else if (f.isDirectory()) {
                    // A folder whose name contains a dot, such as "x.y", is not searched.
                    getPhotoFiles(list, f);
                }
                return false;
            }
        });
    }
}
