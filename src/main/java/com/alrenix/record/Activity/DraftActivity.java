/*
 * Lists saved drafts and deletes video files. initData reads a serialized List<DraftEntity> from
 * video.obj in the app cache on a worker thread and posts message 1001, whose handler shows either
 * the list or the empty text. Meanwhile, on the UI thread, it empties two external-storage video
 * folders. It then reads the file again to collect each draft's video path into pathList, and
 * deletes every entry of the cache TempVideos folder whose path is not in that list.
 */
package com.alrenix.record.Activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.Adapter.DraftAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.DraftEntity;
import com.alrenix.record.view.pulllistview.PullListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class DraftActivity extends BaseActivity implements
		PullListView.PullListViewListener {
	private ListView draft_List;
	private int page = 1;
	private List<DraftActivity> videoList;
	private DraftAdapter draftAdapter;
	/**
	 * Static and assigned by read() on both the loader thread and the UI thread in initData; the
	 * handler and the adapter use whatever it holds.
	 */
	public static List<DraftEntity> draftEntity;
	public File storagePath;
	private TextView null_tv;

	public String All_Video_Path = getSDPath()+"/DCIM/WeChatJuns";
	public String Temp_Video_Path=getSDPath()+"/com.alrenix.record/TempVideos";
	public String delete_Video_Path=MyApplication.getInstance().getCacheFile()+"TempVideos";

	/**
	 * Static because the static delete helpers read it; it must hold every draft's video path
	 * before deleteFilesByDirectory1 runs.
	 */
	public static List<String> pathList;
	private LinearLayout tips_ll;

	@Override
	protected void setContentView() {
		setContentView(R.layout.draft_layout);
	}

	@Override
	protected void initUI() {
		draft_List = getID(R.id.draft_list_layout);
		tips_ll = getID(R.id.tips_ll);
	}

	@Override
	protected void initData() {

		storagePath = new File(MyApplication.getInstance().getCacheFile()+"/ObjectVideos/");// 储存目录
		if (!storagePath.exists()) {
			storagePath.mkdirs();
		}
		storagePath = new File(storagePath, "video.obj");
		// Starts empty, so read returns this empty list rather than null when the file is missing
		// or cannot be read.
		draftEntity = new ArrayList<DraftEntity>();
		pathList=new ArrayList<String>();

		setTitleText("草稿箱");
		setTitleLeftText("返回", R.drawable.icon_titleback);

		new Thread(new Runnable() {
			@Override
			public void run() {
				draftEntity = read();
				// Message 1001 hands the result to handler, which runs on the main thread where
				// the views can be changed.
				handler.sendEmptyMessage(1001);
			}
		}).start();

		Log.i("TAG", All_Video_Path);
		File file = new File(All_Video_Path);
		deleteFilesByDirectory(file);

		Log.i("TAG", Temp_Video_Path);
		File TempPath = new File(Temp_Video_Path);
		deleteFilesByDirectory(TempPath);
		
		  Log.i("TAG", delete_Video_Path);
		// Reads the file again on this thread because the loader thread may not have finished, and
		// pathList is needed now.
		draftEntity = read();	
		for (int i = 0; i < draftEntity.size(); i++) {
			Log.i("TAG", draftEntity.get(i).getVideoPath());
			pathList.add(draftEntity.get(i).getVideoPath());
		}
		// Remove cached temp videos that no saved draft refers to
		File DeletePath = new File(delete_Video_Path);
		deleteFilesByDirectory1(DeletePath);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				null_tv = (TextView) findViewById(R.id.null_tv);
				if (draftEntity == null || draftEntity.size() <= 0) {
					null_tv.setVisibility(View.VISIBLE);
					tips_ll.setVisibility(View.GONE);
				} else {
					null_tv.setVisibility(View.GONE);
					tips_ll.setVisibility(View.VISIBLE);
				}
				// The adapter is set even for a null or empty list; setData runs only when there
				// are entries.
				draftAdapter = new DraftAdapter(draftEntity, DraftActivity.this);
				draft_List.setAdapter(draftAdapter);
				if (draftEntity != null && draftEntity.size() != 0) {
					draftAdapter.setData(draftEntity);
				}
			}
		}
	};

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {

	}

	@Override
	public void onPullRefresh() {
		page = 1;
	}

	@Override
	public void onPullLoadMore() {
		page++;
	}

	private void onload() {

	}

	private void getLocalData() {
		onload();
	}

	public List<DraftEntity> read() {
		try {
			FileInputStream fis = new FileInputStream(storagePath);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// draftEntity changes only when the whole list is read; on any caught exception the
			// value it already held is returned.
			draftEntity = (List<DraftEntity>) ois.readObject();
			ois.close();
			fis.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return draftEntity;
	}

	/**
	 * 获取SDcard的根目录
	 * 
	 * @return String
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.zipFlag = false;
		MyApplication.startTime = 0;
		MyApplication.timestamp = 0;
	}
	
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // File.delete removes files and empty folders; a folder with content survives and is
            // cleared by the next call.
            for (File item : directory.listFiles()) {
            	 	item.delete();
            	 deleteFilesScondByDirectory(item);
            }
        }
    }
    private static void deleteFilesScondByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
            	 	item.delete();
            }
            // Removes whatever the loop above left, such as non-empty subfolders, and then the
            // folder itself.
            delete(directory);
        }
    }
  
    
    private static void deleteFilesByDirectory1(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
            	 // Exact string comparison with the stored video paths: an entry whose path equals
            	 // a draft's getVideoPath() stays, anything else is deleted.
            	 if(pathList.contains(item.toString())){
            		 
            	 }else{
            		 item.delete(); 
            	 }
            	 // Runs for kept entries too, so a kept folder is still emptied and removed; for a
            	 // file it does nothing.
            	 deleteFilesScondByDirectory1(item);
            }
        }
    }
    private static void deleteFilesScondByDirectory1(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
            	 	item.delete();
            }
            delete(directory);
        }
    }
    
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        // A folder is deleted only after its children, since File.delete fails on a non-empty
        // folder.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }    
}
