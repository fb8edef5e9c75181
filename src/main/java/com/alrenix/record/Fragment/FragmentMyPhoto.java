/*
 * Lists the .jpg and .png files found under the app's cache "Photos" folder in a pull-to-refresh
 * list, and deletes one on request. A refresh clears the scratch list list1 and scans the folder
 * tree into it on an AsyncTask. onPostExecute then posts message 1001, and the handler copies
 * list1 into the adapter-backed list on the main thread. IsRefresh is false while a scan is in
 * flight, so a pull or resume during a scan starts nothing new. A delete request arrives through
 * doFile from the adapter and ends in another refresh.
 */
package com.alrenix.record.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alrenix.record.Adapter.MyDownPhotoAdapter;
import com.alrenix.record.Adapter.MyDownVideoAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.PhotoInfoBean;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FragmentMyPhoto extends MyBaseFragment implements PullListView.PullListViewListener, MyDownVideoAdapter.onDelListener {

    private PullListView mPullListView;
    private MyDownPhotoAdapter adapter;
    /**
     * list backs the adapter and changes only in the handler; list1 is filled by the background
     * scan and copied over once the scan ends.
     */
    private List<PhotoInfoBean> list, list1;
    private Activity activity;
    private String target;
    /**
     * True when no scan is running; it is cleared when a scan starts and set again by the handler
     * after the copy.
     */
    private boolean IsRefresh = true;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        target = MyApplication.getInstance().getCacheFile() + "/Photos/";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_collisionvideo);
    }

    @Override
    protected void initUI() {
        mPullListView = getID(R.id.frag_nav_peng_pulllist);
        mPullListView.setPullRefreshEnable(true);
        mPullListView.setPullListener(FragmentMyPhoto.this);
        // Only pull-to-refresh is offered, which is why onPullLoadMore is empty: one scan lists
        // the whole folder.
        mPullListView.setPullLoadEnable(false);
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        list1 = new ArrayList<>();
        adapter = new MyDownPhotoAdapter(list, getActivity(), FragmentMyPhoto.this);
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
        // This guard keeps a second task from writing into list1 while one runs; a refresh asked
        // for during a scan is dropped, not queued.
        if (IsRefresh) {
            list1.clear();
            new MyAsyncTask().execute();
        }
        IsRefresh = false;

    }

    @Override
    public void onPullLoadMore() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // The contents are replaced rather than the list object, so the adapter's
                // reference stays valid.
                list.clear();
                list.addAll(list1);
                adapter.notifyDataSetChanged();
                mPullListView.onRefreshFinish();
                // Re-arms onPullRefresh and onResume for the next scan.
                IsRefresh = true;
            }
        }
    };

    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getPhotoFiles(list1, new File(target));
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute already runs on the main thread; the message only routes the result
            // through handleMessage.
            handler.sendEmptyMessage(1001);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These shared MyApplication values are reset on every resume. A rescan happens only when
        // EditImageFlag is set, and the flag is cleared even if a scan already in flight means no
        // new one is started.
        MyApplication.zipFlag = false;
        MyApplication.startTime = 0;
        MyApplication.timestamp = 0;
        if (MyApplication.EditImageFlag) {
            System.gc();
            if(IsRefresh){
                list1.clear();
                new MyAsyncTask().execute();
            }
            IsRefresh=false;
            MyApplication.EditImageFlag = false;
        }


    }

    // 递归收集目录下的 jpg/png 图片
    private void getPhotoFiles(final List<PhotoInfoBean> list, File file) {
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // 按扩展名判断是否为图片，无扩展名的目录继续向下搜索
                String name = file.getName();
                // The suffix is taken from the first dot, so "IMG_01.JPG" gives ".JPG" and
                // matches, while "a.b.png" gives ".b.png" and does not.
                int i = name.indexOf('.');

                if (i != -1) {
                    name = name.substring(i);
                    if (name.equalsIgnoreCase(".jpg")
                            || name.equalsIgnoreCase(".png")) {
                        PhotoInfoBean bean = new PhotoInfoBean();
                        bean.setDisplayName(file.getName());
                        bean.setPath(file.getAbsolutePath());
                        list.add(bean);
                        return true;
                    }
                } else if (file.isDirectory()) {
                    getPhotoFiles(list, file);
                }
                return false;
            }
        });

    }

    @Override
    public void doFile(final int postition) {


        showDialogMessage("是否删除？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // postition indexes the displayed list, that is, the adapter's rows as of the last
                // completed refresh.
                boolean res = new File(list.get(postition).getPath()).delete();
                if (res) {
                    // The row is not removed here; the list view's refresh rescans the folder, so
                    // the deleted file drops out.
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
