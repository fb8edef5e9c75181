/*
 * Lets the user share a recorded video with a caption and up to a limited number of photos. At
 * startup a background thread grabs a frame from the video named by the "source" extra, and the
 * main-thread handler shows it and saves it as the thumbnail file. The image list lives in a
 * static list shared with MyApplication; each resume copies it back, compresses new photos and
 * rebuilds the upload paths. Sending chains the requests: each image is posted, then the
 * thumbnail, then the video with the caption. Each request carries the key that getKey fetched.
 */
package com.alrenix.record.Activity;

import com.alrenix.record.http.MyHttpClient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.chooseImage.CustomConstants;
import com.alrenix.record.chooseImage.ImageBucketChooseActivity;
import com.alrenix.record.chooseImage.ImageItem;
import com.alrenix.record.chooseImage.ImagePublishAdapter;
import com.alrenix.record.chooseImage.ImageZoomActivity;
import com.alrenix.record.entity.ShareReturnEntity;
import com.alrenix.record.photo.AlertChooser;
import com.alrenix.record.utils.AppTools;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity {
	private ImagePublishAdapter mAdapter;
	/**
	 * Static and reassigned to MyApplication.mDataList in getTempFromPref, so this screen and the
	 * application object share one list instance.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private GridView mGridView;
	/**
	 * Request code for the camera intent; onActivityResult matches it to know the result is a
	 * captured photo.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private Button back;
	private TextView titleTv;
	private RelativeLayout sendTv;
	private EditText content,contentMessage;
	/**
	 * Path of the file the camera was told to write, set in takePhoto and read in
	 * onActivityResult; empty until a photo is requested.
	 */
	private String path = "";
	/**
	 * Compressed output paths already produced, so getTempFromPref can tell which list entries
	 * have already been processed.
	 */
	private List<String> pathList = new ArrayList<String>();
	private List<String> imageArr = new ArrayList<String>();
	/**
	 * Paths actually uploaded by SendImage, rebuilt from mDataList on each getTempFromPref call.
	 */
	private List<String> imageSend = new ArrayList<String>();
	/**
	 * Thumbnail file written by the handler once the frame is ready; SendThumb uploads it.
	 */
	public File tempFile;
	
	private ImageView thum;
	public Bitmap bitmap;
	public SpotsDialog dialog;
	/**
	 * key comes from getKey and is sent as attach_access_key with every upload; it stays null
	 * until that request succeeds.
	 */
	private String classId,key;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.share_layout);
	}

	@Override
	protected void initUI() {
		setTitleText("分享");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		content = getID(R.id.content);
		thum = getID(R.id.thum);
		sendTv = getID(R.id.sendTv);
	}

	@Override
	protected void initData() {
		Log.i("TAG", "31");
		// Frame extraction from the video file runs off the main thread; the result is handed back
		// through the handler, because the ImageView may only be touched on the main thread.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				MediaMetadataRetriever media = new MediaMetadataRetriever();   
				media.setDataSource(getIntent().getExtras().getString("source"));
				// With no time argument, getFrameAtTime returns a representative frame of the
				// video.
				bitmap = media.getFrameAtTime();
				handler.sendEmptyMessage(200);
			}
		});
		t.start();
		Log.i("TAG", "3");
		dialog = new SpotsDialog(this);
		
		// Called before the incoming extras are added, so mDataList already points at the shared
		// application list when image_list is appended to it.
		getTempFromPref();

		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"image_list");
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}

		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		Log.i("TAG", "4");
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the item count is the cell one past the last image, which
				// opens the add-photo chooser; any other position opens the zoom view at that
				// image.
				if (position == getDataSize()) {
					displayWindow();
				} else {
					Intent intent = new Intent(ShareActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Writes the bitmap to Temp.jpg at the external storage root, deleting any earlier copy first;
	 * on an I/O error the file is still returned, possibly empty or missing.
	 */
	public File saveBitmap(Bitmap bm) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() , "Temp.jpg");
		if (file.exists()) {
			file.delete();
		}
	    FileOutputStream out;
	    try {
	        out = new FileOutputStream(file);
	        // The bytes are PNG despite the .jpg name, and PNG is lossless so the 90 quality value
	        // has no effect.
	        bm.compress(Bitmap.CompressFormat.PNG, 90, out);
	        out.flush();
	        out.close();
	    }
	    catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			} 
		catch (IOException e) 
			{
				e.printStackTrace();
			}
		return file;
	}

	@Override
	protected void initEvent() {
		getKey();
	}

	@Override
	protected void startFunction() {
		Log.i("TAG", "6");
		sendTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sending is allowed if there is caption text or at least one compressed image
				// path; otherwise a toast is shown.
				if(!TextUtils.isEmpty(content.getText().toString())
						|| pathList.size()>0)
				{
					// Every image request is started at once; none waits for another to finish.
					for (int i = 0; i < imageSend.size(); i++)
					{
						SendImage(new File(imageSend.get(i)),i);
					}
					// With no images, the chain starts directly at the thumbnail upload, which
					// then triggers the video upload.
					if (imageSend.size() == 0)
						SendThumb(); // 没有图片时直接传缩略图和视频
				}else
				{
					Toast.makeText(ShareActivity.this, "分享内容不能为空哦……", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Log.i("TAG", "7");
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) 
				{
					// Message 200 is posted only by the frame-extraction thread in initData, after
					// bitmap has been assigned.
					case 200:
						thum.setImageBitmap(bitmap);
						tempFile = saveBitmap(bitmap);
						break;
				}
		}
	};
	
	/**
	 * Requests the attachment key, authenticated by the session id saved in preferences; only a
	 * reply whose code is the string "200" sets key, and any other code or unparsable JSON leaves
	 * it unchanged.
	 */
	public void getKey()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		HttpUtils http = new HttpUtils();
		Log.i("TAG", getAbsoluteUrl("app_question_key/"));
		http.send(HttpRequest.HttpMethod.POST,
				getAbsoluteUrl("app_question_key/"), params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						Log.i("TAG", "conn...");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.i("TAG", "upload: " + current + "/" + total);
						} else {
							Log.i("TAG", "reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", "reply: " + responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("message");
							if ("200".equals(code)) {
								key = jsonObject.getString("data");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", "1");
						Log.i("TAG",error.getExceptionCode() + ":" + msg);
					}
				});
	}
	
	/**
	 * Final step of the chain: posts the video file, the caption and empty location fields, with
	 * the same key, so the server can link them to the uploaded images and thumbnail.
	 */
	public void SendVideo()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		params.addBodyParameter("data", new File(getIntent().getExtras().getString("source")));
		params.addBodyParameter("attach_access_key",key);
		params.addBodyParameter("question_content",content.getText().toString());
		params.addBodyParameter("long","");
		params.addBodyParameter("lat","");
		params.addBodyParameter("state","");
		params.addBodyParameter("city","");
		params.addBodyParameter("locality","");
		params.addBodyParameter("street","");
		HttpUtils http = new HttpUtils();
		Log.i("TAG", getAbsoluteUrl("app_user_question/"));
		http.send(HttpRequest.HttpMethod.POST,
				getAbsoluteUrl("app_user_question/"), params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						Log.i("TAG", "videoconn...");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.i("TAG", "videoupload: " + current + "/" + total);
						} else {
							Log.i("TAG", "videoreply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", "videoreply: " + responseInfo.result);
						// The progress dialog is dismissed before parsing, so it closes whether or
						// not the reply is accepted.
						dialog.dismiss();
						ShareReturnEntity entity = null;
						try {
							// A parse error leaves entity null, which the check below reports as
							// an upload failure, the same as a state other than 200.
							entity = JSON.parseObject(responseInfo.result, ShareReturnEntity.class);
						} catch (Exception e) {
						}
						if (entity == null || entity.getState() != 200) {
							ToastUtil.showMessage("数据上传失败");
							return;
						}
						Toast.makeText(ShareActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", "video1");
						Log.i("TAG","video" +error.getExceptionCode() + ":" + msg);
						dialog.dismiss();
						ToastUtil.showMessage("数据上传失败");
					}
				});
	}
	
	/**
	 * Uploads one compressed image; i is its index in imageSend, used to decide when to start the
	 * next stage.
	 */
	public void SendImage(File file,final int i)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		params.addBodyParameter("file_img", file);
		Log.i("TAG", imageSend.get(0));
		params.addBodyParameter("attach_access_key",key);
		HttpUtils http = new HttpUtils();
		Log.i("TAG", getAbsoluteUrl("app_user_file_img/"));
		http.send(HttpRequest.HttpMethod.POST,
				getAbsoluteUrl("app_user_file_img/"), params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						Log.i("TAG", "conn...");
						// The dialog opens when an image request starts and stays up until the
						// video reply or any failure dismisses it.
						dialog.show();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.i("TAG", "upload: " + current + "/" + total);
						} else {
							Log.i("TAG", "reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", "reply: " + responseInfo.result);
						// Only the success of the request for the last index starts the thumbnail
						// upload. For three images, when index 2 succeeds, 2 + 1 == 3 and
						// SendThumb runs, whether or not indexes 0 and 1 have already finished.
						if(i+1 == imageSend.size())
							SendThumb();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", "1");
						Log.i("TAG",error.getExceptionCode() + ":" + msg);
						dialog.dismiss();
						ToastUtil.showMessage("数据上传失败");
					}
				});
	}
	
	/**
	 * Posts the saved video frame; its success starts SendVideo, and a failure ends the chain with
	 * a toast.
	 */
	public void SendThumb()
	{
		Log.i("TAG", "1");
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		// tempFile is set only after the handler has run, so this step depends on the frame
		// extraction having finished.
		params.addBodyParameter("thumb", tempFile);
		Log.i("TAG", tempFile.toString());
		params.addBodyParameter("attach_access_key",key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				getAbsoluteUrl("app_user_thumb/"), params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						Log.i("TAG", "conn...");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.i("TAG", "upload: " + current + "/" + total);
						} else {
							Log.i("TAG", "reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", "reply: " + responseInfo.result);
						SendVideo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", "1");
						Log.i("TAG",error.getExceptionCode() + ":" + msg);
						dialog.dismiss();
						ToastUtil.showMessage("数据上传失败");
					}
				});
	}
	
	/**
	 * Joins the shared base URL from MyHttpClient with an endpoint path such as "app_user_thumb/".
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		System.out.println("请求地址:" + MyHttpClient.BASE_URL + relativeUrl);
			return MyHttpClient.BASE_URL + relativeUrl;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Publishing the list back on pause keeps the application copy current while a gallery or
		// zoom screen is open.
		saveTempToPref();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}

	private void saveTempToPref() {
		MyApplication.mDataList = mDataList;
	}

	/**
	 * Syncs with the shared list and compresses any photo not yet handled. For a new entry
	 * "a.jpg": it is not in pathList, so a 640-sized compressed copy is rotated and written to a
	 * new time-and-random named .jpg, its sourcePath is replaced by that new path, and the new
	 * path is added to pathList. On the next resume that path is found in pathList and skipped, so
	 * no image is compressed twice.
	 */
	private void getTempFromPref() {
		imageArr.clear();
		imageSend.clear();
		mDataList = MyApplication.mDataList;
		// Snapshot of the current paths; mDataList entries are rewritten in the loop below, but
		// imageArr keeps the paths as they were before this pass.
		for (int i = 0; i < mDataList.size(); i++) {
			imageArr.add(mDataList.get(i).sourcePath);
		}
		for (int i = 0; i < imageArr.size(); i++) {
			if (pathList.contains(imageArr.get(i).toString())) {

			} else {
				// The random suffix keeps two images compressed within the same second from
				// getting the same file name.
				String toPath = new StringBuilder()
						.append(AppTools.getImageCompresPath(ShareActivity.this)).append("/")
						.append(AppTools.getTime("yyyyMMddHHmmss"))
						.append(Math.random() * 10000).append(".jpg").toString();
				File file = new File(toPath);
				try {
					FileOutputStream out = new FileOutputStream(file);
					String imgCompresed = AppTools.compressImage(toPath, 640,
							imageArr.get(i));// 压缩图片并存为另外的文件
					Bitmap bitmap = BitmapFactory.decodeFile(imgCompresed);
					// The source image's rotation is read and applied, so the uploaded copy keeps
					// the orientation of the original.
					int degree = AppTools.getBitmapDegree(imageArr.get(i));
					Bitmap sendBitmap = AppTools.rotateBitmapByDegree(bitmap, degree);
					if (sendBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
						out.flush();
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				pathList.add(toPath);
				// Index i matches mDataList because imageArr was filled from it in the same order.
				mDataList.get(i).sourcePath = toPath;
			}
		}
		// imageSend is rebuilt from all entries, so it holds only compressed paths once the loop
		// above has run.
		for (int i = 0; i < mDataList.size(); i++) {
			imageSend.add(mDataList.get(i).sourcePath);
			Log.i("TAG", mDataList.get(i).sourcePath);
		}

	}
	
	public void getImagePaths()
	{

	}

	private void removeTempFromPref() {
		MyApplication.mDataList.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after returning from the camera, the gallery or the zoom view, so newly added
		// photos are compressed and shown before any send.
		getTempFromPref();
		notifyDataChanged();
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * Number of photos that can still be added; if the list already holds more than the maximum,
	 * the difference would be negative, so it is clamped to 0 for the gallery picker.
	 */
	private int getAvailableSize() {
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0)
			availSize = 0;
		return availSize;
	}
	
	public String getString(String s) {
        String path = null;
        if (s == null) {
                path="";
        } else {
                for (int i = s.length() - 1; i > 0; i++) {
                        s.charAt(i);
                }
        }
        return path;
}

	private void displayWindow() {
		// The chooser only opens while the list is below the maximum; at the limit a toast is
		// shown instead.
		if(mDataList.size()<CustomConstants.MAX_IMAGE_SIZE)
		{
			AlertChooser.Builder alertChooser = new AlertChooser.Builder(this);
	
			alertChooser.setNegativeItem("取消", new AlertChooser.OnItemClickListener() {
	
				@Override
				public void OnItemClick(AlertChooser chooser) {
					chooser.dismiss();
				}
			});
			alertChooser.addItem("拍照", new AlertChooser.OnItemClickListener() {
	
				@Override
				public void OnItemClick(AlertChooser chooser) {
					takePhoto();
					chooser.dismiss();
				}
			});
			alertChooser.addItem("相册", new AlertChooser.OnItemClickListener() {
	
				@Override
				public void OnItemClick(AlertChooser chooser) {
					Intent intent = new Intent(ShareActivity.this, ImageBucketChooseActivity.class);
					// Tells the gallery screen how many more images it may return, so the shared
					// list cannot grow past the maximum from that path.
					intent.putExtra("can_add_image_size", getAvailableSize());
					startActivity(intent);
					chooser.dismiss();
	
				}
			});
			alertChooser.show();
		}else
		{
			Toast.makeText(this, "最多添加三张照片！", Toast.LENGTH_SHORT).show();
		}
	}

	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A millisecond timestamp names each capture, so successive photos do not overwrite one
		// another.
		File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg");

		// A new file needs its myimage directory created first; an existing file with that name is
		// removed so the camera writes a fresh one.
		if (!vFile.exists())
		{
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists())
			{
				vFile.delete();
			}
		}

		// Remembered for onActivityResult, because the camera writes to this location and returns
		// no path of its own.
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 如果是直接从相机获取
		switch (requestCode) {
		case TAKE_PICTURE:
			// The photo is added only if there is room, the capture succeeded and a target path
			// was set; compression and the adapter refresh happen in the onResume that follows.
			if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK
					&& !TextUtils.isEmpty(path)) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
			}
			break;
		}
	}
}
