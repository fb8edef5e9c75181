/*
 * Lists the video files found in a Videos folder under the app storage directory and lets the user
 * delete them. A pull to refresh scans that folder on a background AsyncTask, builds one bean per
 * file with its path and a same-named .jpg thumbnail path, and then swaps the results into the
 * adapter's list on the main thread. The adapter calls doFile with a row position; after the user
 * confirms, the video is deleted, then its thumbnail, and a refresh starts. Loading more is turned
 * off.
 */
package com.alrenix.record.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.alrenix.record.Adapter.MyDownVideoAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.VideoInfoEntity.VideoInfoBean;
import com.alrenix.record.utils.DownloadUtil;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载到手机的视频（缓存的 Videos 目录下的 mp4，缩略图为同名 jpg）：播放、编辑、上传、删除
 */
public class FragmentMyVideo extends MyBaseFragment implements PullListView.PullListViewListener, MyDownVideoAdapter.onDelListener {

    private PullListView mPullListView;
    private MyDownVideoAdapter adapter;
    private List<VideoInfoBean> list;
    /**
     * A folder path that ends in "/", so file names are appended to it directly; it is set when
     * the fragment attaches.
     */
    private String target;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getCacheFile already ends with a slash, so this yields the storage directory followed by
        // "Videos/".
        target = MyApplication.getInstance().getCacheFile() + "/Videos/";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_collisionvideo);
    }

    @Override
    protected void initUI() {
        mPullListView = getID(R.id.frag_nav_peng_pulllist);
        mPullListView.setPullRefreshEnable(true);
        mPullListView.setPullListener(this);
        // A single scan reads every video, so there is no paging.
        mPullListView.setPullLoadEnable(false);
    }

    @Override
    protected void initData() {
        // The adapter keeps this same list object; refreshes change its contents in place and
        // never replace it, so the adapter sees the new rows.
        list = new ArrayList<>();
        adapter = new MyDownVideoAdapter(list, getActivity(), this);
        mPullListView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {

    }

    @Override
    public void onPullRefresh() {
        new AsyncTask<Void, Void, List<VideoInfoBean>>() {
            @Override
            protected List<VideoInfoBean> doInBackground(Void... params) {
                List<VideoInfoBean> videos = new ArrayList<>();
                for (File f : DownloadUtil.listVideos(target)) {
                    String name = f.getName();
                    VideoInfoBean bean = new VideoInfoBean();
                    bean.setDisplayName(name);
                    bean.setPath(f.getAbsolutePath());
                    // Drops the last four characters, the ".mp4" extension, and adds ".jpg":
                    // "trip.mp4" becomes target + "trip.jpg". The path is built whether or not
                    // that image exists.
                    bean.setThumbnail(target + name.substring(0, name.length() - 4) + ".jpg");
                    videos.add(bean);
                }
                return videos;
            }

            @Override
            protected void onPostExecute(List<VideoInfoBean> videos) {
                // Runs on the main thread, the same thread on which the adapter reads the list.
                list.clear();
                list.addAll(videos);
                adapter.notifyDataSetChanged();
                // Ends the pull indicator whether the folder held files or not.
                mPullListView.onRefreshFinish();
            }
        }.execute();
    }

    @Override
    public void onPullLoadMore() {

    }

    @Override
    public void doFile(final int position) {
        showDialogMessage("是否删除？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is read when the user confirms, not when the dialog opens, so the
                // position refers to the list as it stands at that moment.
                VideoInfoBean bean = list.get(position);
                if (new File(bean.getPath()).delete()) {
                    // The thumbnail is removed only once the video is gone, and the result of
                    // deleting it is ignored.
                    new File(bean.getThumbnail()).delete();
                    // Rescans the folder instead of removing the row, so the list matches what is
                    // on disk.
                    mPullListView.startOnRefresh();
                    ToastUtil.showMessage("删除成功!");
                } else {
                    ToastUtil.showMessage("删除失败!");
                }
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
