/*
 * Prepares a recorded video for upload and social sharing. initData starts a background FFmpeg job
 * that shrinks the video named by the "source" extra and grabs a frame for the thumbnail; it also
 * requests an upload key and looks up the recorded location by the "timestamp" extra. When the
 * "flag" extra is true, initData adds the video to the serialized draft list. The send button
 * chains two network steps: the thumbnail upload, then, in its success callback, the video upload
 * with text and location, followed by cleanup of video folders and a share to the first ticked
 * platform. State passes between these steps through fields: key from getKey, tempFile and image
 * from the handler's message 200, zipFlag from the worker thread, entity from getPosition and flag
 * from getCheckCheckStatic.
 */
package com.alrenix.record.Activity;

import com.alrenix.record.http.MyHttpClient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lookup uses the launching intent's extras, so the intent must carry "source", "timestamp"
 * and "flag", plus "position" when flag is false.
 */
public class ShareVideoActivity extends BaseActivity implements View.OnClickListener{
    private EditText content;
    private RelativeLayout sendTv;
    private ImageView thum;
    private String classId;
    private TextView titleTv;
    private EditText contentMessage;
    private GridView mGridView;
    private ImagePublishAdapter mAdapter;
    private Button back;
    private List<String> imageArr = new ArrayList<>();


    private List<String> imageSend = new ArrayList<>();
    /**
     * Upload key from app_question_key/. It stays null until that request succeeds with code
     * "200", and it is sent as attach_access_key with both the thumbnail and the video.
     */
    private String key;

    private CheckBox mRbQQ;
    private CheckBox mRbCircle;
    private CheckBox mRbWeiXin;
    /**
     * Filled in initData in the order WeChat, weixin_circle, QQ, Sina. The box listeners and
     * getCheckCheckStatic iterate this list, so a box left out of it would never be unchecked or
     * picked.
     */
    private List<CheckBox> CheckBoxs;
    private CheckBox mRbSina;
    /**
     * Shown when the thumbnail upload starts and dismissed only in the failure or result callbacks
     * of the two uploads.
     */
    public SpotsDialog dialog;
    /**
     * Written by the worker thread and read by the handler after message 200.
     */
    public Bitmap bitmap;
    public UMImage image;
    /**
     * Thumbnail file sent by SendThumb; it is set only when message 200 is handled.
     */
    public File tempFile;
    public TextView textLocation;

    /**
     * Static, so it is shared by every instance; after read or fileSave it mirrors the list in
     * video.obj.
     */
    public static List<DraftEntity> draftEntity ;

    public static List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Location lookup result from getPosition. It is null until a reply arrives and is reset to
     * null at the start of each reply; while it is null, SendVideo sends empty location fields.
     */
    public Speed entity = null;
    /**
     * Share target chosen by getCheckCheckStatic: 0 none, 1 QQ, 2 WeChat, 3 WeChat circle, 4 Sina.
     * SendVideo's success callback branches on it.
     */
    public int flag = 0;
    public long timestamp;
    public String shareFlag;
    public ProgressDialog progressDialog;
    /**
     * Ends up as the video.obj draft file once initData runs; read and fileSave both use it.
     */
    public File storagePath;
    public File storagePath1;
    /**
     * Set by the worker thread when either FFmpeg run returns 0, telling SendVideo to upload
     * compressedVideo instead of the source file.
     */
    private boolean zipFlag = false;
    /**
     * Evaluated when the instance is constructed. If external storage is not mounted, getSDPath
     * returns "" and the path becomes "/DCIM/WeChatJuns".
     */
    public String All_Video_Path = (getSDPath()+"/DCIM/WeChatJuns");
    public String Temp_Video_Path = (getSDPath()+"/com.alrenix.record/TempVideos");
    /**
     * After an upload, files here are deleted except those whose path appears in pathList.
     */
    public String delete_Video_Path = (MyApplication.getInstance().getCacheFile()+"TempVideos");
    /**
     * Static and only appended to, so after several uploads in one process it holds every draft
     * path seen so far, and deleteFilesByDirectory1 spares all of them.
     */
    private static List<String> pathList = new ArrayList<>();
    @Override
    protected void setContentView() {
        setContentView(R.layout.sharev_layout);
    }

    @Override
    protected void initUI() {

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        setTitleText("分享");
        // Back in the title bar opens DraftActivity and finishes this screen, the same as the
        // hardware back key in onKeyDown.
        setTitleLeftText1("返回",R.drawable.icon_titleback,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ShareVideoActivity.this, DraftActivity.class);
                startActivity(i);
                ShareVideoActivity.this.finish();
            }
        });
        content = getID(R.id.content);
        thum  = getID(R.id.thum);

        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) thum.getLayoutParams(); 
        // Keeps a 16:9 frame across the screen width: a width of 1080 gives 1080*9/16 = 607 after
        // integer division.
        linearParams.height=width*9/16;
        thum.setLayoutParams(linearParams);
        sendTv = getID(R.id.sendTv);
        textLocation= getID(R.id.textLocation);


        mRbQQ = getID(R.id.qq);
        mRbWeiXin = getID(R.id.weixin);
        mRbCircle = getID(R.id.weixin_circle);
        mRbSina = getID(R.id.sina);
    }

    @Override
    protected void initData() {

        CheckBoxs = new ArrayList<>();
        CheckBoxs.add(mRbWeiXin);
        CheckBoxs.add(mRbCircle);
        CheckBoxs.add(mRbQQ);
        CheckBoxs.add(mRbSina);

        // Covers the screen until the handler gets message 200, which every branch of the worker
        // thread below sends.
        progressDialog = ProgressDialog.show(ShareVideoActivity.this, "正在获取视频缩率图", "请稍等.......", true);


        draftEntity = new ArrayList<>();
        dialog = new SpotsDialog(this);
        storagePath = new File(MyApplication.getInstance().getCacheFile()+"ObjectVideos/");
        storagePath.mkdirs();
        if(!storagePath.exists()){
            storagePath.mkdirs();
        }
        // The directory is created first; storagePath is then repointed to the video.obj file
        // inside it.
        storagePath = new File(storagePath, "video.obj");
        storagePath1 = new File(MyApplication.getInstance().getCacheFile1()+"TempVideos/");
        storagePath1.mkdirs();
        if(!storagePath1.exists()){
            storagePath1.mkdirs();
        }
        // Both FFmpeg commands write here with -y, so an existing Temp.mp4 is overwritten.
        compressedVideo = new File(storagePath1,"Temp.mp4");

        // Compress the source video in the background; fall back to a plain resize, then to the original for the thumbnail
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                String source = getIntent().getExtras().getString("source");
                // source is spliced into one space-separated command string, so it is handed to
                // FFmpeg only when it has no whitespace. Otherwise the && short-circuit skips both
                // runs and the original file is used.
                boolean singleArgument = isSingleArgument(source);
                // FFmpegRun returning 0 means success. This first try scales to 480x270 at 10 fps
                // with x264 ultrafast at 600k and copies the audio; if it fails, the next branch
                // retries with only the resize, writing the same Temp.mp4.
                if (singleArgument && 0 == UtilityAdapter.FFmpegRun("", "ffmpeg -y -i "+ source +" -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy -me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 600k -pix_fmt yuv420p "  + compressedVideo.toString())){

                            zipFlag = true;
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            media.setDataSource(compressedVideo.toString());
                            bitmap = media.getFrameAtTime();

                            // The frame reaches the main thread through message 200, because views
                            // may only be touched there.
                            handler.sendEmptyMessage(200);

                }else if (singleArgument && 0 == UtilityAdapter.FFmpegRun("", "ffmpeg -y -i "+ source +" -s 480x270 "  + compressedVideo.toString())){

                    zipFlag = true;
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(compressedVideo.toString());
                    bitmap = media.getFrameAtTime();
                    handler.sendEmptyMessage(200);
                } else {
                    // Falls back to the untouched source and leaves zipFlag false, so SendVideo
                    // uploads the original file.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(getIntent().getExtras().getString("source"));
                    bitmap = media.getFrameAtTime();
                    handler.sendEmptyMessage(200);
                }

            }
        });
        t.start();

        Log.i("TAG",getIntent().getExtras().getString("source"));

        // draftEntity is reset to an empty list just before read, because read returns the field
        // unchanged when video.obj is missing or unreadable; on a first run this yields an empty
        // list.
        draftEntity = new ArrayList<>();
        draftEntity = read();
        // getKey and getPosition only start asynchronous requests; key and entity are filled later
        // in their callbacks, not before this method returns.
        getKey();

        getPosition();
        // True means a fresh recording, saved at once as a new draft with its first frame as PNG
        // bytes. False means the video came from the draft list; "position" is then its index,
        // removed after a successful upload.
        if(getIntent().getExtras().getBoolean("flag")){
            DraftEntity draftItem = new DraftEntity();
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(getIntent().getExtras().getString("source"));
            Bitmap bitmap = media.getFrameAtTime();
            draftItem.setFirstFrame(Bitmap2Bytes(bitmap))  ;
            draftItem.setVideoPath(getIntent().getExtras().getString("source"));
            draftItem.setTimestamp(getIntent().getExtras().getString("timestamp"));
            Log.i("TAG", getIntent().getExtras().getString("timestamp"))  ;
            // hh is the 12-hour hour field, and the pattern has two spaces between the date and
            // the time.
            SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
            draftItem.setTime(sDateFormat.format(new Date()));
            draftEntity.add(draftItem);
            // fileSave rewrites the whole list, so the file holds every draft, not just the new
            // entry.
            fileSave(draftEntity);
        }

    }

    /**
     * Built during construction on the main thread, so with no Looper argument it dispatches
     * there. The worker thread posts 200 and getPosition's callback posts 1 and 2.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 200:
                    thum.setImageBitmap(bitmap);
                    // The thumbnail file and the UMImage are made only here, so SendThumb and the
                    // share actions rely on this message having run first.
                    tempFile = saveBitmap(bitmap);
                    image =new UMImage(ShareVideoActivity.this, bitmap);
                    progressDialog.dismiss();
                    break;
                case 1:
                    // address was built in getPosition's callback from the first location item.
                    textLocation.setText(address+"");
                    break;
                case 2:
                    textLocation.setText("当前无位置数据");
                    break;
            }
        }
    };

    /**
     * Temp.mp4 in the TempVideos cache folder, assigned in initData before the worker thread
     * starts.
     */
    private File compressedVideo ;
    /**
     * Writes PNG data to Temp.jpg at the external storage root, deleting any earlier file first.
     * The File is returned even when writing failed, so the return value does not tell the caller
     * whether the write worked.
     */
    public File saveBitmap(Bitmap bitmap) {
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Temp.jpg");
        if(f.exists()){
            f.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    @Override
    protected void initEvent() {
    }


    /**
     * flag is reset to 0 on each pass and the loop stops at the first checked box, so flag ends as
     * that box's code, or 0 when none is checked. Example: with only QQ checked, the WeChat and
     * circle passes leave 0, then the QQ pass sets 1 and breaks.
     */
    private void getCheckCheckStatic() {
        for (CheckBox c : CheckBoxs) {
                flag = 0;
            if (c.isChecked()) {
                if (c == mRbWeiXin) {
                    flag = 2;
                } else if (c == mRbCircle) {
                    flag = 3;
                } else if (c == mRbQQ) {
                    flag = 1;
                }else if (c == mRbSina) {
                    flag = 4;
                }  
                break;

            }
        }


    }

    @Override
    protected void startFunction() {

        // Each listener runs after the click has toggled its box and unchecks all the others, so
        // at most one box stays checked; clicking a checked box leaves none checked.
        mRbWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox c : CheckBoxs) {
                    if (mRbWeiXin != c)
                        c.setChecked(false);
                }
            }
        });

        mRbCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox c : CheckBoxs) {
                    if (mRbCircle != c)
                        c.setChecked(false);
                }
            }
        });
        mRbQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox c : CheckBoxs) {
                    if (mRbQQ != c)
                        c.setChecked(false);
                }
            }
        });
        mRbSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox c : CheckBoxs) {
                    if (mRbSina != c)
                        c.setChecked(false);
                }
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only non-empty text starts the chain. The catch covers exceptions thrown while
                // building and sending the thumbnail request, not failures reported later to the
                // callbacks.
                if(!TextUtils.isEmpty(content.getText().toString())){
                    try {
                        // flag must be set before SendThumb, because SendVideo's success callback
                        // reads it.
                        getCheckCheckStatic();

                        SendThumb();
                    }catch (Exception e){
                        Toast.makeText(ShareVideoActivity.this,"网络好像有点问题哦……", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(ShareVideoActivity.this,"分享内容不能为空哦……",Toast.LENGTH_SHORT).show();
                }

            }
        });


    }



    /**
     * Posts the stored session_id. Only a reply with code "200" sets key from "data"; any other
     * code, or a JSON error, leaves key as it was.
     */
    public void getKey(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("session_id",MyApplication.getInstance().getSharedPreferences("session_id",""));
        HttpUtils http = new HttpUtils();
        Log.i("TAG", getAbsoluteUrl("app_question_key/"));
        http.send(HttpRequest.HttpMethod.POST,
                getAbsoluteUrl("app_question_key/"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Log.i("TAG", "conn...");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading)   {
                        if (isUploading) {
                                Log.i("TAG","upload: " + current + "/" + total);
                        } else {
                                Log.i("TAG","reply: " + current + "/" + total);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("TAG","reply: " + responseInfo.result);
                        JSONObject jsonObject = null;
                        try {
                                jsonObject = new JSONObject(responseInfo.result);
                                String code  = jsonObject.getString("code");
                                String message  =jsonObject.getString("message");

                                if("200".equals(code)){
                                    key = jsonObject.getString("data");
                                    Log.i("TAG",key);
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


    /**
     * Called only from SendThumb's success callback. The six location values come from the first
     * item of entity only when its state is 200 and data is non-empty; otherwise each field is
     * sent as an empty string.
     */
    public void SendVideo(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("session_id",MyApplication.getInstance().getSharedPreferences("session_id",""));
        if(zipFlag){
            params.addBodyParameter("data",compressedVideo);
        }else{
            params.addBodyParameter("data",new File(getIntent().getExtras().getString("source")));
        }

        params.addBodyParameter("attach_access_key",key);
        params.addBodyParameter("question_content",content.getText().toString());
        if(entity!=null){
            if (entity.getData()!=null&&!entity.getData().isEmpty()&&entity.getState()==200){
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

           }else {
                    params.addBodyParameter("long","");
                    params.addBodyParameter("lat","");
                    params.addBodyParameter("state","");
                    params.addBodyParameter("city","");
                    params.addBodyParameter("locality","");
                    params.addBodyParameter("street","");
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                getAbsoluteUrl("app_user_question/"),
                params,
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

                        // This local ShareReturnEntity shadows the Speed field entity for the rest
                        // of the callback.
                        ShareReturnEntity entity = null;
                        try {
                            if(responseInfo.result != null && !responseInfo.result.isEmpty()){
                                entity = JSON.parseObject(responseInfo.result, ShareReturnEntity.class);
                            }

                        }catch (Exception e){

                        }

                        Log.i("TAG", "videoreply: " + responseInfo.result);
                        // The dialog opened in SendThumb's onStart is closed before the result is
                        // checked, so it is hidden on both outcomes.
                        dialog.dismiss();
                        // A parse failure leaves entity null and is treated the same as a non-200
                        // state.
                        if(entity == null || entity.getState() != 200){
                            ToastUtil.showMessage("数据上传失败，请重试");
                            return;
                        }

                      Toast.makeText(ShareVideoActivity.this, "上传成功,服务器正在整理分类", Toast.LENGTH_SHORT).show();

                        // For a draft opened from the list, the entry at "position" is removed
                        // from a fresh read of video.obj and the list is saved again; a fresh
                        // recording keeps its draft.
                        if(!getIntent().getExtras().getBoolean("flag")){
                            draftEntity = read();
                            draftEntity.remove(getIntent().getExtras().getInt("position"));
                            fileSave(draftEntity);
                        }

                        Log.i("TAG",All_Video_Path);
                        File file = new File(All_Video_Path);
                        // Empties the gallery and temp video folders. The folders themselves stay,
                        // but any subfolders inside them are removed.
                        deleteFilesByDirectory(file);
                        Log.i("TAG",Temp_Video_Path);
                        File TempPath = new File(Temp_Video_Path);
                        deleteFilesByDirectory(TempPath);

                        Log.i("TAG",delete_Video_Path);
                        // The draft list is re-read so pathList reflects the list after the
                        // removal above. deleteFilesByDirectory1 then keeps only files whose full
                        // path string matches a draft's video path.
                        draftEntity = read();
                        for(int i = 0;i < draftEntity.size();i++){
                            pathList.add(draftEntity.get(i).getVideoPath());
                        }
                        File DeletePath = new File(delete_Video_Path);
                        deleteFilesByDirectory1(DeletePath);


                        // Falls back to BASE_URL when the reply has no data object.
                        String shareurl = MyHttpClient.BASE_URL;
                        if(entity!=null && entity.getData()!=null){
                            shareurl = entity.getData().getShare_url();
                        }

                        // flag 0 means no platform was ticked, so the screen just closes. For 1 to
                        // 4, umShareListener closes it instead on result, error or cancel.
                        if(flag == 0){
                            finish();
                        }else if(flag == 1){
                            // image is the UMImage made from the thumbnail in message 200.
                            new ShareAction(ShareVideoActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(umShareListener)
                                    .withText("一起来看看吧")
                                    .withTitle("我在车无忌上传的视频")
                                    .withTargetUrl(shareurl)
                                    .withMedia(image)
                                    .share();
                        }else if(flag == 2){
                            new ShareAction(ShareVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的视频")
                                .withTargetUrl(shareurl)
                                .withMedia(image)
                                .share();
                        }else if(flag == 3){
                            new ShareAction(ShareVideoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的视频")
                                .withTargetUrl(shareurl)
                                .withMedia(image)
                                .share();
                        }else if(flag == 4){
                            new ShareAction(ShareVideoActivity.this).setPlatform(SHARE_MEDIA.SINA)
								.setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的视频")
                                .withTargetUrl(shareurl)
                                .withMedia(image)
                                .share();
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
     * First step of the upload chain. It shows the dialog on start and, on any HTTP success,
     * whatever the reply body says, goes on to SendVideo. Both uploads carry the same key, which
     * is still null if getKey has not yet succeeded.
     */
    public void SendThumb(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("session_id",MyApplication.getInstance().getSharedPreferences("session_id",""));
        params.addBodyParameter("thumb",tempFile);
        Log.i("TAG",tempFile.toString());
        params.addBodyParameter("attach_access_key",key);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                getAbsoluteUrl("app_user_thumb/"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Log.i("TAG", "conn...");
                        dialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading)   {
                        if (isUploading) {
                            Log.i("TAG","upload: " + current + "/" + total);
                        } else {
                            Log.i("TAG","reply: " + current + "/" + total);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("TAG","reply: " + responseInfo.result);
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


    @Override
    public void onClick(View v) {

    }

    /**
     * Builds each endpoint by appending relativeUrl to MyHttpClient.BASE_URL, and prints the
     * result to standard output.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        System.out.println("请求地址:" + MyHttpClient.BASE_URL + relativeUrl);
        return MyHttpClient.BASE_URL + relativeUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

/**
 * Written in getPosition's callback and read by the handler on message 1.
 */
public String address;
    /**
     * A timestamp of "0" skips the lookup, leaving the location text unset and entity null.
     * Otherwise it asks for positions from op_time to op_time + 5; a timestamp of "1000" sends
     * op_time "1000" and end_time "1005". The extra must be present and must parse as an int.
     */
    public void getPosition()
    {
        Log.i("TAG",getIntent().getExtras().getString("timestamp"));
        if(getIntent().getExtras().getString("timestamp").equals("0")){
        }else {
            Log.i("TAG",getIntent().getStringExtra("timestamp"));
            RequestParams params = new RequestParams();
            params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", ""));
            Log.i("TAG","m2");
            params.addBodyParameter("op_time", String.valueOf(getIntent().getStringExtra("timestamp").toString()));
            params.addBodyParameter("end_time", String.valueOf(Integer.parseInt(getIntent().getStringExtra("timestamp").toString())+5));
            HttpUtils http = new HttpUtils();
            Log.i("TAG", getAbsoluteUrl("app_get_time_position_list/"));
            http.send(HttpRequest.HttpMethod.POST,
                    getAbsoluteUrl("app_get_time_position_list/"),
                    params,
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
                            StringBuffer stringBuffer = null;
                            // This local content shadows the EditText field of the same name
                            // inside the callback.
                            String content = new String(responseInfo.result);
                            // entity is cleared first so that any failure below leaves it null and
                            // SendVideo sends empty location fields.
                            if (entity != null) {
                                entity = null;
                            }
                            // Any exception during parsing is swallowed by the catch below, so
                            // neither message 1 nor 2 is sent and the location text stays
                            // unchanged.
                            try {

                                Log.i("TAG", content);
                                JSONObject jsonObject = new JSONObject(content);
                                Log.i("TAG", jsonObject.getString("code"));
                                Log.i("TAG", jsonObject.getString("message"));
                                if (jsonObject.getString("code").equals("200")) {
                                    entity = JSON.parseObject(content, Speed.class);
                                    if (entity.getData() != null && !entity.getData().isEmpty()) {
                                        stringBuffer = new StringBuffer();
                                        stringBuffer.append(entity.getData().get(0).getState());
                                        stringBuffer.append(entity.getData().get(0).getCity());
                                        stringBuffer.append(entity.getData().get(0).getLocality());
                                        stringBuffer.append(entity.getData().get(0).getStreet());
                                        // The parts are joined with no separator, so state, city,
                                        // locality and street run together as one string.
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
     * Null, empty or any whitespace character gives false: "/sdcard/a.mp4" gives true and
     * "/sdcard/a b.mp4" gives false.
     */
    private static boolean isSingleArgument(String value) {
        if (value == null || value.isEmpty()) {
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
     * True when every char passes Character.isDigit, which also accepts non-ASCII digits. An empty
     * string also gives true, because the loop never runs.
     */
    private boolean IsNum(String src) {
        int i;
        for (i = 0; i < src.length(); i++) {
            if (Character.isDigit(src.charAt(i))) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Every outcome shows a toast and finishes the activity, so the screen closes after any share
     * attempt.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(ShareVideoActivity.this," 分享成功啦",Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareVideoActivity.this," 分享失败啦",Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareVideoActivity.this," 分享取消了",Toast.LENGTH_SHORT).show();
            finish();

        }

    };

// 图片封装为一个数组
public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The bytes are stored in the
        // draft as its first frame.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
}

    /**
     * Reads the serialized list from video.obj into draftEntity and returns that field. On any of
     * the caught exceptions, the field keeps its previous value, which may be the empty list set
     * by initData or an older list.
     */
    public  List<DraftEntity> read(){
        try{
            FileInputStream fis = new FileInputStream(storagePath);
            ObjectInputStream ois = new ObjectInputStream(fis);
            draftEntity =  (List<DraftEntity>) ois.readObject();
            ois.close();
            fis.close();
        }catch (StreamCorruptedException e) {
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
     *系统的SD卡文件路径
     *
     * @return SD卡文件路径
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        // Returns "" rather than null when storage is unmounted, so callers that append a subpath
        // get a path from the filesystem root.
        return sdDir != null ? sdDir.toString() : "";
    }

    /**
     * Overwrites video.obj with the whole list. DraftEntity must be Serializable for writeObject
     * to succeed, and errors are only printed.
     */
    public void fileSave(List<DraftEntity> draftList) {
        try {
            FileOutputStream fos = new FileOutputStream(storagePath);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(draftList);
            oos.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定文件夹下所有文件
     * @param directory 文件夹
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                // delete removes files and empty folders. A non-empty folder survives it and is
                // then emptied and removed by the next call.
                item.delete();
                deleteFilesScondByDirectory(item);
            }
        }
    }

    /**
     * Deletes a directory's direct children, then delete removes whatever is left, nested folders
     * included, and finally the directory itself.
     */
    private static void deleteFilesScondByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
            delete(directory);
        }
    }

    private static void deleteFilesByDirectory1(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                // pathList holds draft video paths, and files matching one are kept. A folder's
                // contents are removed by the next call regardless of pathList.
                if(!pathList.contains(item.toString())){
                    item.delete();
                }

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

    /**
     * Depth-first: children are removed before their folder, since File.delete only removes an
     * empty directory. A path that is neither a file nor a directory is left alone.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if(file.isDirectory()){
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
        // Only the first press acts; repeats from a held key go to super. It reopens
        // DraftActivity, finishes this screen and consumes the event.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
                Intent i = new Intent();
                i.setClass(ShareVideoActivity.this, DraftActivity.class);
                    startActivity(i);
                    this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
