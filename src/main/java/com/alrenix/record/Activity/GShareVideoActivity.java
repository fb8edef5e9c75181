/*
 * Lets the user publish a recorded video, whose path arrives as the intent's "source" extra, with
 * a text and an optional share to one platform. initData grabs a thumbnail frame, compressing the
 * video first with FFmpeg on a worker thread when "zflag" is set. It also reads the serialized
 * draft list, requests an upload key, and, unless the "timestamp" extra is "0", fetches a location
 * for that time. Pressing send runs SendThumb, whose success callback calls SendVideo; both reuse
 * the stored key. A video reply with state 200 clears local video folders, keeping listed draft
 * files, then finishes or opens the chosen share.
 */
package com.alrenix.record.Activity;

import com.alrenix.record.http.MyHttpClient;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.chooseImage.ImageItem;
import com.alrenix.record.chooseImage.ImagePublishAdapter;
import com.alrenix.record.entity.DraftEntity;
import com.alrenix.record.entity.ShareReturnEntity;
import com.alrenix.record.entity.Speed;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.SpotsDialog;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表并分享视频
 */
public class GShareVideoActivity extends BaseActivity implements OnClickListener {
	private TextView titleTv;
	private ImageView thum;
	private RelativeLayout sendTv;// 发表
	private GridView mGridView; // 网格显示缩略图控件
	private Button back; // 返回按钮
	public UMImage image;
	private EditText content;
	private EditText contentMessage;
	private List<String> imageArr = new ArrayList<String>();
	private List<String> imageSend = new ArrayList<String>();
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>(); // 数据
	public ProgressDialog progressDialog;
	private ImagePublishAdapter mAdapter;
	/**
	 * Location reply from getPosition; stays null unless a reply with code "200" parses, and
	 * SendVideo reads only its first data entry.
	 */
	public Speed entity = null;
	public TextView textLocation;
	/**
	 * State, city, locality and street of the first location entry joined with no separator;
	 * handler message 1 shows it.
	 */
	public String address;
	private CheckBox mRbQQ,mRbWeiXin,mRbCircle,mRbSina;
	/**
	 * Filled in initData in the order WeChat, Circle, QQ, Sina, which is the order
	 * getCheckCheckStatic scans.
	 */
	private List<CheckBox> CheckBoxs;
	/**
	 * Chosen platform: 0 none, 1 QQ, 2 WeChat, 3 WeChat Circle, 4 Sina. Set by getCheckCheckStatic
	 * before the upload and read in SendVideo's success callback.
	 */
	public int flag=0;
	/**
	 * 获得图片上传的key值
	 */
	private String key;
	/**
	 * 草稿箱上传视频list
	 */
	public static List<DraftEntity> draftEntity;
	/**
	 * 草稿箱文件
	 */
	public File storagePath;
	/**
	 * 压缩视频保存文件夹
	 */
	public File storagePath1;
	/**
	 * 压缩视频文件
	 */
	private File compressedVideo;
	/**
	 * 缩略图
	 */
	public Bitmap bitmap;
	private String classId;
	/**
	 * Written by the compression thread when an FFmpeg run returns 0; SendVideo then uploads
	 * compressedVideo instead of the original source file.
	 */
	private boolean zipFlag = false;
	/**
	 * 所有视频保存的文件夹
	 */
	public String All_Video_Path = getSDPath() + "/" + "DCIM/WeChatJuns";
	/**
	 * 视频临时文件夹
	 */
	public String Temp_Video_Path = getSDPath() + "/" + "com.alrenix.record/" + "TempVideos";
	/**
	 * 储存草稿箱的目录
	 */
	public String delete_Video_Path = MyApplication.getInstance().getCacheFile() + "TempVideos";
	/**
	 * 缩略图保存的路径
	 */
	public File tempFile;
	public long timestamp;
    /**
     * Shown when the thumbnail upload starts and dismissed on thumbnail failure or on any video
     * reply.
     */
    public SpotsDialog dialog;
    public String shareFlag;

	@Override
	protected void setContentView() {
		setContentView(R.layout.sharev_layout);
	}

	@Override
	protected void initUI() {
		// Only the screen width is needed, to size the thumbnail view.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		setTitleText("分享");
		setTitleLeftText1("返回", R.drawable.icon_titleback, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content = getID(R.id.content);

		thum = getID(R.id.thum);
		// 设置缩略图等比例显示，16：9
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) thum.getLayoutParams(); // 取缩略图控件当前的布局参数
		// Integer math for a 16:9 box, e.g. width 1080 gives 9 * 1080 / 16 = 9720 / 16 = 607.
		linearParams.height = 9 * width / 16;

		thum.setLayoutParams(linearParams);

		sendTv = getID(R.id.sendTv);
		textLocation = getID(R.id.textLocation);
		
		mRbQQ = getID(R.id.qq);
		mRbWeiXin = getID(R.id.weixin);
		mRbCircle  = getID(R.id.weixin_circle);
		mRbSina   = getID(R.id.sina);
	}

	/**
	 * Created on the thread that builds the activity, so these cases update views on the UI thread
	 * even when the message comes from the compression thread or a network callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				textLocation.setText(address + "");
				break;
			case 2:
				textLocation.setText("当前无位置数据");
				break;
			// Saving the frame here sets tempFile, which SendThumb needs; until this message runs
			// tempFile is null and the progress dialog stays open.
			case 200:
				thum.setImageBitmap(bitmap);
				tempFile = saveBitmap(bitmap);
				image = new UMImage(GShareVideoActivity.this, bitmap);// 直接输入Bitmap类型
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initData() {
		// The insertion order decides which platform wins in getCheckCheckStatic if several boxes
		// are checked.
		CheckBoxs=new ArrayList<CheckBox>();
		CheckBoxs.add(mRbWeiXin);
		CheckBoxs.add(mRbCircle);
		CheckBoxs.add(mRbQQ);
		CheckBoxs.add(mRbSina);
		// Dismissed only by handler message 200, which every branch below sends once a frame is
		// taken.
		progressDialog = ProgressDialog.show(this, "正在获取视频缩率图", "请稍等.......", true);
		draftEntity = new ArrayList<DraftEntity>();
		dialog=new SpotsDialog(this);
		String path = MyApplication.getInstance().getCacheFile() + "ObjectVideos/";
		storagePath = new File(path);
		storagePath.mkdirs();
		if (!storagePath.exists())
			storagePath.mkdirs();
		// From here storagePath is the video.obj file inside ObjectVideos, which both read and
		// fileSave use.
		storagePath = new File(storagePath, "video.obj");

		String path1 = MyApplication.getInstance().getCacheFile1() + "TempVideos/";
		storagePath1 = new File(path1);
		storagePath1.mkdirs();
		if (!storagePath1.exists())
			storagePath1.mkdirs();
		// Fixed name, so each compression replaces the previous Temp.mp4; the -y flag lets FFmpeg
		// overwrite it.
		compressedVideo = new File(storagePath1, "Temp"+".mp4");
			if(getIntent().getExtras().getBoolean("zflag")){
				Thread t=new Thread(new Runnable() {
					public void run() {
						String source = getIntent().getExtras().getString("source");
						// The source is concatenated into one command string, so a path with
						// whitespace, e.g. "/sdcard/a b.mp4", skips both FFmpeg runs (-1) and
						// falls back to the original file.
						boolean singleArgument = isSingleArgument(source);
						// First attempt: 480x270 at 10 fps, x264 ultrafast at 600k, audio copied
						// unchanged; a return of 0 is taken as success.
						int i=singleArgument ? UtilityAdapter.FFmpegRun("", "ffmpeg -y -i " +source + " -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy -me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 600k -pix_fmt yuv420p " + compressedVideo.toString()) : -1;
						if(i==0){
							zipFlag = true;
							MediaMetadataRetriever media = new MediaMetadataRetriever();
							media.setDataSource(compressedVideo.toString());
							bitmap = media.getFrameAtTime();
							handler.sendEmptyMessage(200);
						}else{
							// Second attempt rescales to 480x270 only, leaving other settings to
							// FFmpeg's defaults.
							int i1=singleArgument ? UtilityAdapter.FFmpegRun("", "ffmpeg -y -i " +source + " -s 480x270 "+ compressedVideo.toString()) : -1;
							if(i1==0){
								zipFlag = true;
								MediaMetadataRetriever media = new MediaMetadataRetriever();
								media.setDataSource(compressedVideo.toString());
								bitmap = media.getFrameAtTime();
								handler.sendEmptyMessage(200);
							}else{
								// Both runs failed: zipFlag stays false, so the thumbnail and
								// later the upload both use the original source.
								MediaMetadataRetriever media = new MediaMetadataRetriever();
								media.setDataSource(getIntent().getExtras().getString("source"));
								bitmap = media.getFrameAtTime();
								handler.sendEmptyMessage(200);
							}
						}
					}
				});
				t.start();
			}else{
				// Without "zflag" the frame is read on the calling thread and no compression
				// happens.
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(getIntent().getExtras().getString("source"));
				bitmap = media.getFrameAtTime();
				handler.sendEmptyMessage(200);
			}

		Log.i("TAG", getIntent().getExtras().getString("source"));
		draftEntity = new ArrayList<DraftEntity>();
		// read returns the draftEntity field itself, so this is the stored list, or the empty list
		// just created if the file can't be read.
		draftEntity = read();
		// getKey and getPosition both reply asynchronously; if send is pressed before getKey's
		// reply, key is still null when added to the upload params.
		getKey();
		getPosition();
	}

	/**
	 * 将bitmap转为路径
	 * 
	 * @param bitmap
	 * @return
	 */
	public File saveBitmap(Bitmap bitmap) {

		// Fixed name at the external storage root, deleted first so each call replaces the last
		// thumbnail.
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Temp" + ".jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG encoding is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The file is returned even when writing failed, since both exceptions are only printed.
		return f;
	}

	/**
	 * Success, error and cancel each show a toast and then close the activity.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Toast.makeText(GShareVideoActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
			GShareVideoActivity.this.finish();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(GShareVideoActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
			GShareVideoActivity.this.finish();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(GShareVideoActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
			GShareVideoActivity.this.finish();
		}
	};

	@Override
	protected void initEvent() {

	}
	/**
	 * flag is reset on every pass and the loop stops at the first checked box, so with none
	 * checked it ends 0; e.g. only QQ checked gives 1.
	 */
	private void getCheckCheckStatic(){
		for (CheckBox c : CheckBoxs) {
			flag=0;
			if(c.isChecked()){
				if(c==mRbWeiXin){
					flag=2;
				}else if(c==mRbCircle){
					flag=3;
				}else if(c==mRbQQ){
					flag=1;
				}else if(c==mRbSina){
					flag=4;
				}
				break;
			}
		}
	}
	@Override
	protected void startFunction() {
		// Each listener unchecks the other three boxes, so at most one stays checked, yet clicking
		// the checked box clears it and allows none.
		mRbWeiXin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckBox c : CheckBoxs) {
					if(mRbWeiXin!=c){
						c.setChecked(false);
					}
				}
			}
		});
		mRbCircle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckBox c : CheckBoxs) {
					if(mRbCircle!=c){
						c.setChecked(false);
					}
				}
			}
		});
		mRbQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckBox c : CheckBoxs) {
					if(mRbQQ!=c){
						c.setChecked(false);
					}
				}
			}
		});
		mRbSina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckBox c : CheckBoxs) {
					if(mRbSina!=c){
						c.setChecked(false);
					}
				}
			}
		});
		sendTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty text blocks the upload entirely.
				if (!TextUtils.isEmpty(content.getText().toString())) {

					try {
						// flag must be set before the upload chain starts, because SendVideo's
						// success callback reads it to pick the platform.
						getCheckCheckStatic();
						SendThumb();
					} catch (Exception e) {
						Toast.makeText(GShareVideoActivity.this, "网络好像有点问题哦……", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(GShareVideoActivity.this, "分享内容不能为空哦……", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 分享前先要获取一个key
	 */
	@SuppressWarnings("null")
	public void getKey() {
		// Posts the session id; a reply with code "200" puts its data string into key, which both
		// uploads send as attach_access_key.
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", ""));
		HttpUtils http = new HttpUtils();
		Log.i("TAG", getAbsoluteUrl("app_question_key/"));
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_question_key/"), params,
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
							String message = jsonObject.getString("message");
							// Any other code, or a JSON error, leaves key as it was.
							if ("200".equals(code)) {
								key = jsonObject.getString("data");
								Log.i("TAG", key);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", "1");
						Log.i("TAG", error.getExceptionCode() + ":" + msg);
					}
				});
	}

	public void SendVideo() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", ""));
		// zipFlag is only true after an FFmpeg run returned 0, so the compressed file is known to
		// have been written.
		if(zipFlag){
			params.addBodyParameter("data", compressedVideo);
		}else{
			params.addBodyParameter("data", new File(getIntent().getExtras().getString("source")));
		}
		params.addBodyParameter("attach_access_key", key);
		params.addBodyParameter("question_content", content.getText().toString());
		// All six location fields are always sent. They are empty strings unless a position reply
		// with state 200 and at least one entry was parsed, and only the first entry is used.
		if (entity != null) {
			if (entity.getData() != null && !entity.getData().isEmpty() && entity.getState() == 200) {
				params.addBodyParameter("long", entity.getData().get(0).getLo());
				params.addBodyParameter("lat", entity.getData().get(0).getLa());
				params.addBodyParameter("state", entity.getData().get(0).getState());
				params.addBodyParameter("city", entity.getData().get(0).getCity());
				params.addBodyParameter("locality", entity.getData().get(0).getLocality());
				params.addBodyParameter("street", entity.getData().get(0).getStreet());
			} else {
				params.addBodyParameter("long", "");
				params.addBodyParameter("lat", "");
				params.addBodyParameter("state", "");
				params.addBodyParameter("city", "");
				params.addBodyParameter("locality", "");
				params.addBodyParameter("street", "");
			}

		} else {
			
			params.addBodyParameter("long", "");
			params.addBodyParameter("lat", "");
			params.addBodyParameter("state", "");
			params.addBodyParameter("city", "");
			params.addBodyParameter("locality", "");
			params.addBodyParameter("street", "");
		}

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_user_question/"), params,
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
						// This local variable hides the location field of the same name; it holds
						// the upload reply only.
						ShareReturnEntity entity=null;
						try {
							// An empty or unparsable reply leaves entity null, which the state
							// check below treats as a failed upload.
							if (responseInfo.result != null && !responseInfo.result.isEmpty()) {
								entity = JSON.parseObject(responseInfo.result, ShareReturnEntity.class);
							}
						} catch (Exception e) {

						}

						Log.i("TAG", "videoreply: " + responseInfo.result);
						dialog.dismiss();
						if (entity == null || entity.getState() != 200) {
							ToastUtil.showMessage("数据上传失败，请重试");
							return;
						}
						Toast.makeText(GShareVideoActivity.this, "上传成功,服务器正在整理分类", Toast.LENGTH_SHORT).show();
						
						Log.i("TAG", All_Video_Path);
						// Clears the contents of the shared video folder and the temp folder; each
						// entry goes, and each subdirectory is emptied and removed.
						File file = new File(All_Video_Path);
						deleteFilesByDirectory(file);

						Log.i("TAG", Temp_Video_Path);
						File TempPath = new File(Temp_Video_Path);
						deleteFilesByDirectory(TempPath);

						Log.i("TAG", delete_Video_Path);
						// Draft paths are collected so the draft folder cleanup below can keep
						// those files.
						draftEntity = read();
						for(int i=0;i<draftEntity.size();i++){
							pathList.add(draftEntity.get(i).getVideoPath());
						}
						// A top-level file survives only if its full path string equals a draft's
						// video path exactly; subdirectories are removed regardless.
						File DeletePath = new File(delete_Video_Path);
						deleteFilesByDirectory1(DeletePath);
						
						// BASE_URL is the link when the reply carries no data object.
						String shareurl=MyHttpClient.BASE_URL;
					if (entity!=null && entity.getData()!=null) {
						shareurl=entity.getData().getShare_url();
					}
						
						// flag 0 finishes at once; for 1 to 4 the activity stays open until
						// umShareListener closes it.
						if(flag==0){
							finish();
						}else if(flag==1){
							ShareAction share = new ShareAction(GShareVideoActivity.this);
							share.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
							.withText("一起来看看吧").withTitle("我在车无忌上传的视频").withTargetUrl(shareurl).withMedia(image).share();
						}else if(flag==2){
							ShareAction share = new ShareAction(GShareVideoActivity.this);
							share.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
							.withText("一起来看看吧").withTitle("我在车无忌上传的视频").withTargetUrl(shareurl).withMedia(image).share();
						}else if(flag==3){
							ShareAction share = new ShareAction(GShareVideoActivity.this);
							share.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
							.withText("一起来看看吧").withTitle("我在车无忌上传的视频").withTargetUrl(shareurl).withMedia(image).share();
						}else if(flag==4){
							ShareAction share = new ShareAction(GShareVideoActivity.this);
							share.setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
							.withText("一起来看看吧").withTitle("我在车无忌上传的视频").withTargetUrl(shareurl).withMedia(image).share();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage("数据上传失败，请重试");
						dialog.dismiss();
					}
				});

	}

	public void SendThumb() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", ""));
		// tempFile comes from handler message 200; see the catch in the send listener for the null
		// case.
		params.addBodyParameter("thumb", tempFile);
		Log.i("TAG", tempFile.toString());
		params.addBodyParameter("attach_access_key", key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_user_thumb/"), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.i("TAG", "conn...");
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

					// Any successful HTTP reply, whatever its content, chains to the video upload,
					// which later dismisses the dialog.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", "reply: " + responseInfo.result);
						SendVideo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("TAG", "1");
						Log.i("TAG", error.getExceptionCode() + ":" + msg);
						ToastUtil.showMessage("数据上传失败，请重试");
						dialog.dismiss();
					}
				});

	}

	/**
	 * Prefixes BASE_URL, e.g. "app_user_thumb/" becomes BASE_URL + "app_user_thumb/".
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		System.out.println("请求地址:" + MyHttpClient.BASE_URL + relativeUrl);
		return MyHttpClient.BASE_URL + relativeUrl;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void getPosition() {
		Log.i("TAG", getIntent().getExtras().getString("timestamp"));
		// The extra must be present; "0" skips the lookup and leaves the location text as laid
		// out.
		if (getIntent().getExtras().getString("timestamp").equals("0")) {

		} else {
			Log.i("TAG", getIntent().getStringExtra("timestamp"));
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", ""));
			Log.i("TAG", "m2");
			params.addBodyParameter("op_time", String.valueOf(getIntent().getStringExtra("timestamp").toString()));
			// The window is ten units from op_time, e.g. "1500" sends end_time "1510"; a
			// non-numeric value makes parseInt throw before any request is sent.
			params.addBodyParameter("end_time", String
					.valueOf(Integer.parseInt(getIntent().getStringExtra("timestamp").toString()) + 10));

			HttpUtils http = new HttpUtils();
			Log.i("TAG", getAbsoluteUrl("app_get_time_position_list/"));
			http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_get_time_position_list/"), params,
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
							String content = new String(responseInfo.result);
							// Cleared first so a reply that fails to parse leaves no stale
							// location for SendVideo.
							if (entity != null) {
								entity = null;
							}
							try {
								Log.i("TAG", content);
								JSONObject jsonObject = new JSONObject(content);
								Log.i("TAG", jsonObject.getString("code"));
								Log.i("TAG", jsonObject.getString("message"));

								if (jsonObject.getString("code").equals("200")) {
									// The whole reply is parsed into Speed, and SendVideo later
									// checks its state and first entry again.
									entity = JSON.parseObject(content, Speed.class);
									if (entity.getData() != null && !entity.getData().isEmpty()) {
										StringBuffer stringBuffer = new StringBuffer();
										stringBuffer.append(entity.getData().get(0).getState());
										stringBuffer.append(entity.getData().get(0).getCity());
										stringBuffer.append(entity.getData().get(0).getLocality());
										stringBuffer.append(entity.getData().get(0).getStreet());
										address = new String(stringBuffer);
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
										ToastUtil.showMessage("暂无数据!");
									}
								} else {
									handler.sendEmptyMessage(2);
									ToastUtil.showMessage("暂无数据!");
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("TAG", "1");
							Log.i("TAG", error.getExceptionCode() + ":" + msg);
						}
					});

		}
	}

	/**
	 * False for null, empty or any whitespace, because the value must stay one token in the FFmpeg
	 * command.
	 */
	private static boolean isSingleArgument(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (Character.isWhitespace(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every character is a digit; an empty string also returns true because the loop
	 * never runs.
	 */
	private boolean IsNum(String src) {
		for (int i = 0; i < src.length(); i++) {
			if (!Character.isDigit(src.charAt(i))) {
				return false;

			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Encodes the bitmap as PNG into memory and returns the bytes.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 读草稿箱的文件
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<DraftEntity> read() {
		// On any caught exception the current draftEntity is returned unchanged; in initData that
		// is the empty list just created.
		try {
			FileInputStream fis = new FileInputStream(storagePath);
			ObjectInputStream ois = new ObjectInputStream(fis);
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
	 * Returns "" when storage isn't mounted, so the path fields become e.g. "/DCIM/WeChatJuns".
	 * Field initializers call this when the activity is constructed.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir != null ? sdDir.toString() : "";
	}

	/**
	 * 写草稿箱文件
	 * 
	 * @param draftEntities
	 */
	public void fileSave(List<DraftEntity> draftEntities) {
		// Replaces the whole video.obj content with the given list; errors are only printed.
		try {
			FileOutputStream fos = new FileOutputStream(storagePath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(draftEntities);
			oos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * File.delete fails on a non-empty directory, so each subdirectory is then handed to
	 * deleteFilesScondByDirectory to be emptied and removed.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory() == true) {
			for (File item : directory.listFiles()) {
				item.delete();
				deleteFilesScondByDirectory(item);
			}
		}
	}

	/**
	 * Removes direct children, then delete() recurses into anything left, such as nested
	 * directories, and removes the directory.
	 */
	private static void deleteFilesScondByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory() == true) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
			delete(directory);
		}
	}

	private static List<String> pathList = new ArrayList<String>();

	/**
	 * Skipped files are passed on too, but the second step only acts on directories, so kept files
	 * stay in place.
	 */
	private static void deleteFilesByDirectory1(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory() == true) {
			for (File item : directory.listFiles()) {
				if (!pathList.contains(item.toString())) {
					item.delete();
				}
				deleteFilesScondByDirectory1(item);
			}
		}
	}

	private static void deleteFilesScondByDirectory1(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory() == true) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
			delete(directory);
		}
	}

	/**
	 * Depth first: children are removed before their parent, because a directory must be empty to
	 * delete; a null or empty listFiles result deletes the directory at once.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes and consumes the event; repeats and other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else {
			
			  return super.onKeyDown(keyCode, event);
		}
		return true;
	  }
}
