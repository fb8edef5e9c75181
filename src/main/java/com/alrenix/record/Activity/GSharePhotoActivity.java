/*
 * Uploads one captured image with a user-written caption, plus up to a fixed number of extra
 * images, and then optionally shares the result on one social platform. The source image path
 * comes from the "source" intent extra. The file name is parsed into a timestamp, which is used to
 * ask the server for a location that is attached to the upload. The send button posts the main
 * image with the caption, upload key and location, then posts each extra image. Once every reply
 * is back, the screen closes or opens the chosen share dialog. The extra-image list is shared
 * through the static mDataList and MyApplication.mDataList, and the typed caption survives child
 * screens through MyApplication.content.
 */
package com.alrenix.record.Activity;

import com.alrenix.record.http.MyHttpClient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.chooseImage.CustomConstants;
import com.alrenix.record.chooseImage.ImageBucketChooseActivity;
import com.alrenix.record.chooseImage.ImageItem;
import com.alrenix.record.chooseImage.ImagePublishAdapter;
import com.alrenix.record.chooseImage.ImageZoomActivity;
import com.alrenix.record.entity.ShareReturnEntity;
import com.alrenix.record.entity.Speed;
import com.alrenix.record.photo.AlertChooser;
import com.alrenix.record.utils.AppTools;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片分享
 */
public class GSharePhotoActivity extends BaseActivity implements OnClickListener {

	private Button back;

	/**
	 * Holds the file written by saveBitmap when the handler receives message 200.
	 */
	public File tempFile;
	/**
	 * Paths of compressed copies already produced by getTempFromPref, so an item whose sourcePath
	 * already points to a copy is not compressed again.
	 */
	private List<String> pathList = new ArrayList<String>();
	/**
	 * Scratch list of the items' source paths, rebuilt on every getTempFromPref call.
	 */
	private List<String> imageArr=new ArrayList<>();

	public Bitmap bitmap;
	private ImageView thum;
	private EditText content;
	public SpotsDialog dialog;
	/**
	 * Image attached to every share action, decoded from the source file.
	 */
	public UMImage image;

	/**
	 * Backs the grid adapter; getTempFromPref replaces it with the same object as
	 * MyApplication.mDataList, so edits here change the app-wide list.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ImagePublishAdapter mAdapter;
	private GridView mGridView;
	private RelativeLayout sendTv;
	private EditText contentMessage;

	/**
	 * Filled asynchronously by getKey and sent as attach_access_key with every upload; it stays
	 * null until that reply arrives.
	 */
	private String key;
	private String classId;
	/**
	 * Share link from the upload reply; when it is null, share actions fall back to
	 * MyHttpClient.BASE_URL.
	 */
	private String shareUrl;

	/**
	 * Request code matched in onActivityResult to recognise the camera result.
	 */
	private static final int TAKE_PICTURE = 0x000000;

	private List<CheckBox> CheckBoxs;
	private CheckBox mRbCircle, mRbQQ, mRbWeiXin, mRbSina;
	private TextView titleTv;
	public String imagefile;
	private TextView textLocation;

	/**
	 * Paths of the extra images to post one by one after the main upload succeeds.
	 */
	private List<String> imageSend = new ArrayList<>();
	private int sent; // 已上传完的附加图片数

	/**
	 * Location reply from getPosition. When it is null, SendPhoto adds no location fields; when it
	 * has no entries, SendPhoto sends empty strings.
	 */
	public Speed entity =null;
	/**
	 * Chosen share target: 0 none, 1 QQ, 2 WeChat, 3 WeChat Moments, 4 Sina Weibo.
	 */
	public int flag = 0;

	@Override
	protected void setContentView() {
		setContentView(R.layout.share_layout);
	}

	@Override
	protected void initUI() {
		
		setTitleText("分享");
		setTitleLeftText1("返回", R.drawable.icon_titleback,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Clearing the shared list before leaving means the next visit starts with
						// no extra images.
						removeTempFromPref();
						finish();
					}
				});

		content = getID(R.id.content);
		thum = getID(R.id.thum);
		sendTv = getID(R.id.sendTv);

		mRbQQ = getID(R.id.qq); //qq分享
		mRbWeiXin = getID(R.id.weixin);//微信分享
		mRbCircle = getID(R.id.weixin_circle);//朋友圈分享
		mRbSina = getID(R.id.sina);//新浪微博分享
		textLocation= getID(R.id.textLocation);
	}

	@Override
	protected void initData() {

		CheckBoxs = new ArrayList<>();
		CheckBoxs.add(mRbWeiXin);
		CheckBoxs.add(mRbCircle);
		CheckBoxs.add(mRbQQ);
		CheckBoxs.add(mRbSina);

		// Dropping stale text here stops onResume from restoring a caption left from an earlier
		// visit.
		MyApplication.content=null;

		// The "source" extra is required; the activity cannot set up without the path of the image
		// being shared.
		imagefile=getIntent().getExtras().getString("source");
		image =new UMImage(this,BitmapFactory.decodeFile(imagefile));
		Log.i("TAG",imagefile.toString());
		thum.setImageBitmap(BitmapFactory.decodeFile(imagefile.toString()));//缩略图

		// 加载框
		dialog = new SpotsDialog(this);

		// At this point imageSend is built only from the app-wide list, so incoming items appended
		// below reach it on the next getTempFromPref call, which onResume makes.
		getTempFromPref();

		List<ImageItem> incomingDataList=(ArrayList<ImageItem>)getIntent().getSerializableExtra("image_list");//获取传过来的数据
		if (incomingDataList!=null){
			mDataList.addAll(incomingDataList);
		}

		//利用mGridView进行展示
		mGridView= (GridView) findViewById(R.id.gridview);

		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList); //填充数据

		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// A position equal to the item count is the cell after the last image,
						// which opens the add-image chooser; any other position opens the zoom
						// viewer at that index. Both branches save the caption first so onResume
						// can put it back on return.
						if (position == getDataSize()) {                  //点击进去 弹窗
                            //加图片
							MyApplication.content=content.getText().toString();
							displayWindow();

						} else {
							MyApplication.content=content.getText().toString();
							Intent gridIntent = new Intent(GSharePhotoActivity.this, ImageZoomActivity.class);
							gridIntent.putExtra("image_list", (Serializable) mDataList);
							gridIntent.putExtra("current_img_position", position);
							startActivity(gridIntent);
						}
					}
				});




	}

	/**
	 * 保存Bitmap到外部存储根目录的Temp.jpg文件
	 * @param crop
	 * @return
	 */
	public File saveBitmap(Bitmap crop) {
		// Overwrites Temp.jpg at the external storage root on every call; if the write throws, the
		// trace is printed and the file is still returned, possibly missing or partial.
		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File file = new File(dir, "Temp.jpg");

		//如果存在
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.PNG, 90, out);//保存进fileout
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	@Override
	protected void initEvent() {
		// Both calls start asynchronous requests, so the key and location may still be unset if
		// send is tapped quickly. Exceptions from the file-name parsing land here; for example, a
		// name "a_12" passes the digit check on "12", fails it on "a", and then reading f[2]
		// throws.
		getKey();//获取key
		try {
			getspeed();
		}catch (Exception e){
			Toast.makeText(GSharePhotoActivity.this,"图片名格式不正确",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Message 200 expects the bitmap field to be set beforehand; it shows that bitmap and writes
	 * it to Temp.jpg.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 200:
					thum.setImageBitmap(bitmap);//提取缩略图
					tempFile = saveBitmap(bitmap); //保存缩略图
					break;
			}
		}
	};

	/**
	 * Every share outcome (success, error or cancel) shows a toast and closes the screen.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.showMessage("分享成功啦");
			finish();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showMessage(" 分享失败啦");
			finish();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showMessage(" 分享取消了");
			finish();
		}
	};


	/**
	 * Walks the boxes in list order (WeChat, Moments, QQ, Sina) and keeps the flag of the first
	 * checked one; if none is checked, the flag ends at 0.
	 */
	private void getCheckCheckStatic(){
		for (CheckBox c : CheckBoxs) {
			flag = 0;

			if (c.isChecked()) {

				if (c == mRbWeiXin) {
					flag = 2;
				} else if (c == mRbCircle) {
					flag = 3;
				} else if (c == mRbQQ) {
					flag = 1;
				} else if (c == mRbSina) {
					flag = 4;
				}
				break;
			}
		}
	}

	/**
	 * Camera output path set by takePhoto and read back in onActivityResult.
	 */
	private String path = "";

	//分享+启动功能
	@Override
	protected void startFunction() {

		// Each box unchecks the other three when clicked, so at most one platform is selected;
		// clicking the checked box again leaves none selected.
		mRbWeiXin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckBox c : CheckBoxs) {
					if (mRbWeiXin != c) {
						c.setChecked(false);
					}
				}
			}
		});
		mRbCircle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckBox c : CheckBoxs) {
					if (mRbCircle != c) {
						c.setChecked(false);
					}
				}
			}
		});
		mRbQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckBox c : CheckBoxs) {
					if (mRbQQ != c) {
						c.setChecked(false);
					}
				}
			}
		});
		mRbSina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckBox c : CheckBoxs) {
					if (mRbSina != c) {
						c.setChecked(false);
					}
				}
			}
		});
		sendTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断分享内容是否为空
				if (!TextUtils.isEmpty(content.getText().toString())) {

					try {
						getCheckCheckStatic(); //得到所选分享的方式
						SendPhoto(); //发送内容，发送图片
					}catch (Exception e){
						ToastUtil.showMessage("网络异常，上传失败！");
					}
				}else{
					ToastUtil.showMessage("分享内容不能为空哦……");
				}
			}
		});
		Log.i("TAG", "7");
	}

	/**
	 * Posts the session id to app_question_key/ and keeps the "data" field as the key only when
	 * "code" is "200"; a JSON error leaves the key unchanged.
	 */
	public void getKey() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_question_key/"),
				params, new RequestCallBack<String>() {

					public void onStart() {
						Log.i("TAG", "conn...");
					}

					public void onLoading(long total, long current,
										  boolean isUploading) {
						if (isUploading) {
							Log.i("TAG", "upload: " + current + "/" + total);
						} else {
							Log.i("TAG", "reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("TAG", "reply: " + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code =jsonObject.getString("code") ;
							jsonObject.getString("message") ;
							if("200".equals(code)){
								key =jsonObject.getString("data") ; //从data中得到key值
							}else{
								ToastUtil.showMessage("数据获取失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage("数据获取失败，请重试");
					}
				});
	}

	/**
	 * Builds a multipart POST with the session, source file, key and caption. The location fields
	 * are added only when a location lookup has produced an entity.
	 */
	public void SendPhoto(){

		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
		params.addBodyParameter("file_img", new File(imagefile)); //图片

		params.addBodyParameter("attach_access_key", key);												 //检验key
		params.addBodyParameter("question_content",content.getText().toString()); //分享内容

		if(entity !=null){
			if (entity.getData()!=null && !entity.getData().isEmpty()){
				params.addBodyParameter("long",entity.getData().get(0).getLo());
				params.addBodyParameter("lat",entity.getData().get(0).getLa());
				params.addBodyParameter("state",entity.getData().get(0).getState());
				params.addBodyParameter("city",entity.getData().get(0).getCity());
				params.addBodyParameter("locality",entity.getData().get(0).getLocality());
				params.addBodyParameter("street",entity.getData().get(0).getStreet());

			}else{
				params.addBodyParameter("long","");
				params.addBodyParameter("lat","");
				params.addBodyParameter("state","");
				params.addBodyParameter("city","");
				params.addBodyParameter("locality","");
				params.addBodyParameter("street","");
			}
		}

		HttpUtils http = new HttpUtils();
		Log.i("TAG", getAbsoluteUrl("app_add_user_img_data/"));
		http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("app_add_user_img_data/"),params, new RequestCallBack<String>() {

			public void onStart() {
				Log.i("TAG", "videoconn...");
				dialog.show();
			}

			public void onLoading(long total, long current,
								  boolean isUploading) {
				if (isUploading) {
					Log.i("TAG", "videoupload: " + current + "/" + total);
				} else {
					Log.i("TAG", "videoreply: " + current + "/" + total);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//从服务端接收数据，做解析

				ShareReturnEntity entity = null;
				try {
					// 验证后台传来的值是否为空串
					if (responseInfo.result != null
							&& !responseInfo.result.isEmpty()) {
						entity = JSON.parseObject(
								responseInfo.result, ShareReturnEntity.class);
					// If getData() is null, the exception is swallowed after entity is already
					// set, so the state check below still decides the outcome.
					shareUrl=entity.getData().getShare_url();
					}

				} catch (Exception e) {
				}
				Log.i("TAG", "videoreply: " + responseInfo.result);
				dialog.dismiss();
				// A missing or unparsable reply, or any state other than 200, stops here before
				// the extra uploads and the share step.
				if (entity == null || entity.getState() != 200) {
					ToastUtil.showMessage("数据上传失败，请重试");
					return;
				}
				// The counter is reset before the extra uploads start, because each SendImage
				// reply increments it and they run concurrently.
				if(imageSend.size()!=0) {
                    //逐个上传附加的图片
					sent = 0;
					for (int i = 0; i < imageSend.size(); i++) {
						SendImage( new File(imageSend.get(i)));
					}
				}else{
					Toast.makeText(GSharePhotoActivity.this,"上传成功,服务器正在整理分类",Toast.LENGTH_SHORT).show();
					// With no extra images, the share step runs right away; flag 0 only closes the
					// screen.
					if(flag ==0){
						finish();
					} else if(flag == 1){
						// The share target is the server's link when one came back, otherwise the
						// base URL.
						new ShareAction(GSharePhotoActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withText("一起来看看吧").withTitle("我在车无忌上传的图片").withTargetUrl((shareUrl==null)?MyHttpClient.BASE_URL :shareUrl).withMedia(image).share();
					}else if(flag == 2){
						new ShareAction(GSharePhotoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText("一起来看看吧").withTitle("我在车无忌上传的图片").withTargetUrl((shareUrl==null)?MyHttpClient.BASE_URL :shareUrl).withMedia(image).share();
					}else if(flag == 3){
						new ShareAction(GSharePhotoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText("一起来看看吧").withTitle("我在车无忌上传的图片").withTargetUrl((shareUrl==null)?MyHttpClient.BASE_URL :shareUrl).withMedia(image).share();
					}else if(flag ==4){
						new ShareAction(GSharePhotoActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withText("一起来看看吧").withTitle("我在车无忌上传的图片").withTargetUrl((shareUrl==null)?MyHttpClient.BASE_URL :shareUrl).withMedia(image).share();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showMessage("数据上传失败，请重试");
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts one file with the session and key to app_user_file_img/. It is only called from
	 * SendPhoto while imageSend is non-empty, which the log of its first entry relies on.
	 */
	public void SendImage(File file){
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
		Log.i("TAG",imageSend.get(0).toString());

		params.addBodyParameter("file_img", file);
		params.addBodyParameter("attach_access_key",key);

		HttpUtils http = new HttpUtils();
	   	Log.i("TAG",getAbsoluteUrl("app_user_file_img/"));

		http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("app_user_file_img/"), params, new RequestCallBack<String>() {

			public void onStart() {
				Log.i("TAG", "conn...");
			}

			public void onLoading(long total, long current,
								  boolean isUploading) {
				if (isUploading) {
					Log.i("TAG", "upload: " + current + "/" + total);
				} else {
					Log.i("TAG", "reply: " + current + "/" + total);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", "reply: " + responseInfo.result);
				Toast.makeText(GSharePhotoActivity.this,"上传成功,服务器正在整理分类",Toast.LENGTH_SHORT).show();
				// With three extra images, sent goes 1, 2, 3, and only the third reply dismisses
				// the dialog and runs the share step. A failed upload never increments sent, so
				// that batch does not reach the share step.
				if(++sent == imageSend.size()){ // 全部上传完才关闭
					dialog.dismiss();
					if(flag ==0){
						finish();
					}else if(flag == 1){
						new ShareAction(GSharePhotoActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withText("一起来看看吧").withTitle("我在车无忌上传的视频").withTargetUrl((shareUrl==null)?MyHttpClient.BASE_URL :shareUrl).withMedia(image).share();
					}else if(flag == 2){
						new ShareAction(GSharePhotoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText("一起来看看吧").withTitle("我在车无忌上传的视频").withTargetUrl((shareUrl==null)?MyHttpClient.BASE_URL :shareUrl).withMedia(image).share();
					}else if(flag == 3){
						new ShareAction(GSharePhotoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText("一起来看看吧").withTitle("我在车无忌上传的视频").withTargetUrl((shareUrl==null)?MyHttpClient.BASE_URL :shareUrl).withMedia(image).share();
					}else if(flag ==4){
						new ShareAction(GSharePhotoActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withText("一起来看看吧").withTitle("我在车无忌上传的视频").withTargetUrl((shareUrl==null)?MyHttpClient.BASE_URL :shareUrl).withMedia(image).share();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG","1");
				Log.i("TAG",error.getExceptionCode()+":"+msg );
				dialog.dismiss();
				Toast.makeText(GSharePhotoActivity.this,"数据上传失败",Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * For example, "app_question_key/" becomes MyHttpClient.BASE_URL followed by that text; the
	 * full address is also printed.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		System.out.println("请求地址:" + MyHttpClient.BASE_URL + relativeUrl);
		return MyHttpClient.BASE_URL + relativeUrl;
	}

	@Override
	public void onClick(View arg0) {

	}
	@Override
	public void onPause() {
		super.onPause();
		// Publishes the list to MyApplication so it survives while the picker or zoom screens are
		// open.
		saveTempToPref();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}
	/**
	 * After getTempFromPref this assigns the same object back, so it matters mainly if mDataList
	 * was replaced.
	 */
	private void saveTempToPref() {

		MyApplication.mDataList = mDataList;
	}


	/**
	 * Adopts the app-wide list and writes a compressed, orientation-corrected JPEG copy (quality
	 * 80) for each source path not yet in pathList. It then points the item at the copy and
	 * rebuilds imageSend from every item. For example, items A and B produce copies C1 and C2 on
	 * the first call, and the items now point at them. On a later call both paths are already in
	 * pathList, so nothing is recompressed.
	 */
	private void getTempFromPref() {

		imageArr.clear();
		imageSend.clear();
		mDataList = MyApplication.mDataList;
		for (int i = 0; i < mDataList.size(); i++) {
			imageArr.add(mDataList.get(i).sourcePath);
		}
		for (int i = 0; i < imageArr.size(); i++) {
			if (!pathList.contains(imageArr.get(i).toString())) {
				//新建路径
				String toPath = AppTools.getImageCompresPath(this) + "/"
						+ AppTools.getTime("yyyyMMddHHmmss")+(Math.random()*10000)+".jpg";
				File saveFile = new File(toPath);
				try {
					FileOutputStream out = new FileOutputStream(saveFile);
					if (AppTools.rotateBitmapByDegree(BitmapFactory.decodeFile(AppTools.compressImage(toPath, 640, imageArr.get(i))), AppTools.getBitmapDegree(imageArr.get(i)))
							.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
						out.flush();
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The copy path is recorded and assigned even when writing it failed, so that item
				// is not retried.
				pathList.add(toPath);
				mDataList.get(i).sourcePath = toPath;
			}
		}
		for (int i = 0; i < mDataList.size(); i++) {
			imageSend.add(mDataList.get(i).sourcePath);
			Log.i("TAG",mDataList.get(i).sourcePath);
		}
	}

	public void getImagePaths(){
	}

	private void removeTempFromPref() {

		// Clearing instead of reassigning empties the same object that mDataList refers to, so the
		// grid sees the change too.
		MyApplication.mDataList.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Items added by the camera or the album picker are compressed here, and the caption saved
		// before leaving is put back.
		getTempFromPref();
		if(!(MyApplication.content == null) && !MyApplication.content.equals("")){
			content.setText(MyApplication.content);
		}
		notifyDataChanged();
	}

	private int getDataSize() {
		// A null list counts as zero, which also makes position 0 the add-image cell.
		return mDataList == null ? 0 : mDataList.size();
	}

	private int getAvailableSize() {
		// Remaining room under CustomConstants.MAX_IMAGE_SIZE, clamped at zero when the list is
		// already over the limit.
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	public String getString(String thumbp) {

		String imgStr = null;
		if (thumbp==null)
			imgStr="";
		else {
			for (int i = thumbp.length() - 1; i > 0; i++) {
				thumbp.charAt(i);
			}
		}
		return imgStr;
	}
	/**
	 * Below the limit it offers camera or album, passing the remaining room to the album picker;
	 * at the limit it only shows a toast.
	 */
	private void displayWindow() {

		if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE) {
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
					Intent intent = new Intent(GSharePhotoActivity.this, ImageBucketChooseActivity.class);
					intent.putExtra("can_add_image_size", getAvailableSize());
					GSharePhotoActivity.this.startActivity(intent);
					chooser.dismiss();
				}
			});
			alertChooser.show();  //展示弹窗
		} else {
			Toast.makeText(this, "最多添加三张照片！", Toast.LENGTH_SHORT).show();
		}
	}



	public void takePhoto() {
		//下边是创建本地新文件，并将拍摄的图片路径地址保存到本地
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// The file is named by the current millisecond under myimage on external storage. A
		// missing folder is created, and a leftover file of the same name is deleted so the camera
		// writes a fresh one.
		File mPhotoFile = new File(Environment.getExternalStorageDirectory() + "/myimage/"
				+ String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// 监测地址是否存在
		if (!mPhotoFile.exists()) {
			File vDirPath = mPhotoFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (mPhotoFile.exists()) {
				mPhotoFile.delete();
			}
		}
		path = mPhotoFile.getPath();
		Uri imageUri = Uri.fromFile(mPhotoFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				imageUri);
		//需要知道请求值，否则无法对获取到的图片做处理
		startActivityForResult(openCameraIntent,
				TAKE_PICTURE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case TAKE_PICTURE:
				// A photo is added only if there is still room and the camera reported success; it
				// is compressed later by onResume.
				if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK) {
					if (!TextUtils.isEmpty(path)) {
						ImageItem item = new ImageItem();
						item.sourcePath = path;
						mDataList.add(item);
					}
				}
				break;
		}
	}



	private void notifyDataChanged() {

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns the source file name into epoch seconds. The name, without its extension, is split on
	 * "_". If the first two parts are digits, f[0] is a yyyyMMdd date and f[1] a seconds count;
	 * otherwise f[1] and f[2] play those roles. The seconds minus MyApplication.startTime are
	 * formatted as a UTC time of day, appended to the date, and parsed in the local time zone. For
	 * example, seconds 3725 with startTime 0 give " 01:02:05" on that date. Names without "_", or
	 * with a non-digit second part, show a toast and finish, and getPosition still runs afterward.
	 */
	private void getspeed(){
		String ifile = getFileNameNoEx(imagefile.trim());
		File tempFile = new File(ifile.trim());
		String fileName = tempFile.getName();
		Log.i("TAG",fileName);
		if (fileName.contains("_") ){
			String[] f=fileName.split("_");
			if (IsNum(f[1])){
				if (IsNum(f[0])&&IsNum(f[1])){
					SimpleDateFormat format = new SimpleDateFormat(" HH:mm:ss");
					format.setTimeZone(TimeZone.getTimeZone("UTC")); // 秒数是当天的时刻，不随时区偏移
					String date =format.format(new Date((Integer.parseInt(f[1])-MyApplication.startTime)*1000));

					StringBuffer stringBuffer=new StringBuffer(f[0]);
					stringBuffer.append(date);//日期加上拍照时间，组合成一个时间字符串
					Log.i("TAG",date);
					DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
					Date d = null;
					try {
						Log.i("TAG",new String(stringBuffer));
						d = df.parse(new String(stringBuffer));
						Calendar cal=Calendar.getInstance();
						cal.setTime(d);
						timestamp =cal.getTimeInMillis()/1000;
						//格式化成时间戳
						Log.i("TAG",String.valueOf(timestamp));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}else {
					if (IsNum(f[1])&&IsNum(f[2])){
						SimpleDateFormat format = new SimpleDateFormat(" HH:mm:ss");
						format.setTimeZone(TimeZone.getTimeZone("UTC"));
						String date =format.format(new Date((Integer.parseInt(f[2])-MyApplication.startTime)*1000));

						StringBuffer stringBuffer=new StringBuffer(f[1]);
						stringBuffer.append(date);//日期加上拍照时间，组合成一个时间字符串
						Log.i("TAG",date);
						DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
						Date d = null;
						try {
							Log.i("TAG",new String(stringBuffer));
							d = df.parse(new String(stringBuffer));
							Calendar cal=Calendar.getInstance();
							cal.setTime(d);
							timestamp =cal.getTimeInMillis()/1000;
							//格式化成时间戳
							Log.i("TAG",String.valueOf(timestamp));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					}

				}
			}else {
				//图片名字不正确
				Toast.makeText(GSharePhotoActivity.this,"图片名格式不正确",Toast.LENGTH_SHORT).show();
				finish();
			}
		}else {
			//图片名字不正确
			Toast.makeText(GSharePhotoActivity.this,"图片名格式不正确",Toast.LENGTH_SHORT).show();
			finish();
		}
		getPosition();
	}
	/**
	 * Cuts at the last dot anywhere in the string, so "/a/b_c.jpg" becomes "/a/b_c"; a string with
	 * no dot is returned unchanged.
	 */
	public String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot >-1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}
	/**
	 * Asks app_get_time_position_list/ for positions between timestamp and timestamp plus 5
	 * seconds. When the reply code is "200", the first entry's city is shown and its fields are
	 * later sent by SendPhoto.
	 */
	public void getPosition() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
		params.addBodyParameter("op_time",String.valueOf(timestamp));
		params.addBodyParameter("end_time",String.valueOf((timestamp+5)));
		HttpUtils http = new HttpUtils();
		Log.i("TAG",getAbsoluteUrl("app_get_time_position_list/"));
		http.send(HttpRequest.HttpMethod.POST,getAbsoluteUrl("app_get_time_position_list/"), params, new RequestCallBack<String>() {

			public void onStart() {
				Log.i("TAG", "conn...");
			}

			public void onLoading(long total, long current,
								  boolean isUploading) {
				if (isUploading) {
					Log.i("TAG", "upload: " + current + "/" + total);
				} else {
					Log.i("TAG", "reply: " + current + "/" + total);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				//从服务端接收数据，做解析
				Log.i("TAG",   "reply: "+responseInfo.result);
				// This local variable holds the raw reply and hides the caption EditText field
				// inside this callback.
				String content = new String(responseInfo.result);
				if (entity !=null) {
					// Resetting first means a failed parse below leaves no location from an
					// earlier reply, so SendPhoto then adds no location fields.
					entity = null;
				}
				try {
					Log.i("TAG", content);
					JSONObject jsonObject = new JSONObject(content);
					Log.i("TAG",jsonObject.getString("code"));
					Log.i("TAG",jsonObject.getString("message"));
					Log.i("TAG","1");
					if(jsonObject.getString("code").equals("200")){
						Log.i("TAG","2");
						entity = JSON.parseObject(content,Speed.class);
						if (entity.getData() !=null && !entity.getData().isEmpty()){
							textLocation.setText(entity.getData().get(0).getCity());
						}else{
							textLocation.setText("当前无位置数据");
							ToastUtil. showMessage("没有获取到位置数据!");
						}
					}else{
						textLocation.setText("当前无位置数据");
						ToastUtil. showMessage("没有获取到位置数据!");
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only logs, leaving entity null.
				Log.i("TAG","1");
				Log.i("TAG",error.getExceptionCode()+":"+msg );
			}
		});
	}

	/**
	 * Epoch seconds computed by getspeed; it stays 0 when the file name cannot be parsed.
	 */
	public long timestamp;
	/**
	 * Returns true only when every character is a digit, so an empty string also counts as a
	 * number.
	 */
	private boolean IsNum(String src) {
		for(int i=0;i<src.length();i++){
			if(!Character.isDigit(src.charAt(i))){
				return false;
			}
		}
		return true;
	}

}
