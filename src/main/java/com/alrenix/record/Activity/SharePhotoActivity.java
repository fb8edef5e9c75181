/*
 * Uploads one chosen photo with a required caption, optional extra images and a recorded location,
 * then either closes or shares the result on one social platform. initData reads the photo path
 * from the "source" extra, and initEvent asks the server for an attachment key and turns the
 * photo's file name into a timestamp, which getPosition uses to look up a location. Pressing send
 * turns the single checked platform into flag and calls SendPhoto. When that upload succeeds,
 * either each extra image goes through SendImage or the screen shares or finishes at once.
 * SendImage counts finished uploads in sent and acts only when the last reply arrives. Extra
 * images live in the static mDataList, which is the same list as MyApplication.mDataList, and
 * getTempFromPref recompresses new entries into imageSend before upload.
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
 * UMENG 分享的页面处理 图片,位置框,勾选布局,上传按钮
 */
public class SharePhotoActivity extends BaseActivity implements View.OnClickListener {


    private Button back;
    private TextView textLocation;

    private EditText content;
    private EditText contentMessage;
    private ImageView thum;
    private RelativeLayout sendTv;
    /**
     * The four platform boxes in the order WeiXin, Circle, QQ, Sina; the click listeners use it to
     * uncheck the others, and getCheckCheckStatic scans it in this order.
     */
    private List<CheckBox> CheckBoxs;
    /**
     * Request code 0, matched again in onActivityResult to recognise the camera result.
     */
    private static final int TAKE_PICTURE = 0x000000;

    private CheckBox mRbQQ;
    private CheckBox mRbWeiXin;
    private CheckBox mRbCircle;
    private CheckBox mRbSina;
    /**
     * Attachment access key from getKey, sent with the main upload and with every extra image; it
     * stays null until that asynchronous reply succeeds with code "200".
     */
    private String key;
    /**
     * Share link from the upload reply; every share falls back to MyHttpClient.BASE_URL while it
     * is null.
     */
    private String shareUrl;
    /**
     * Location lookup result from getPosition, reset to null at the start of each reply; while
     * null, SendPhoto adds no location fields at all.
     */
    public Speed entity = null;
    /**
     * Seconds since the epoch, derived from the photo's file name in getspeed; it stays 0 when the
     * name does not match either accepted form.
     */
    public long timestamp;
    /**
     * Chosen platform: 0 none, 1 QQ, 2 WeiXin, 3 WeiXin circle, 4 Sina; read after an upload
     * succeeds to pick between finishing and which ShareAction to open.
     */
    public int flag = 0;
    /**
     * Decoded once from the main photo in initData and attached as the media of every share.
     */
    public UMImage image;
    public SpotsDialog dialog;
    public Bitmap bitmap;
    public File tempFile;
    public String imagefile;
    /**
     * Built during activity construction, so it runs messages on the main thread; message 200
     * shows bitmap in the thumbnail and writes it to Temp.jpg through saveBitmap, and other codes
     * are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    thum.setImageBitmap(bitmap);
                    tempFile = saveBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.share_layout);
    }

    @Override
    protected void initUI() {
        setTitleText("分享");
        setTitleLeftText1("返回", R.drawable.icon_titleback, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the shared image list before leaving, so the next visit to this screen
                // starts without leftover extra images.
                removeTempFromPref();
                finish();
            }
        });
        content = getID(R.id.content);
        thum = getID(R.id.thum);
        sendTv = getID(R.id.sendTv);
        mRbQQ = getID(R.id.qq);
        mRbWeiXin = getID(R.id.weixin);
        mRbCircle = getID(R.id.weixin_circle);
        mRbSina = getID(R.id.sina);
        textLocation = getID(R.id.textLocation);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initData() {
        // The add order sets the priority in getCheckCheckStatic if more than one box were ever
        // checked.
        CheckBoxs = new ArrayList<CheckBox>();
        CheckBoxs.add(mRbWeiXin);
        CheckBoxs.add(mRbCircle);
        CheckBoxs.add(mRbQQ);
        CheckBoxs.add(mRbSina);
        // Drops a caption kept from an earlier visit, so onResume only restores text typed during
        // this visit.
        MyApplication.content = null;
        // The screen must be started with extras holding "source"; if getExtras() returns null,
        // this line throws.
        imagefile = getIntent().getExtras().getString("source");
        image = new UMImage(SharePhotoActivity.this,
                BitmapFactory.decodeFile(imagefile));
        Log.i("TAG", imagefile.toString());
        thum.setImageBitmap(BitmapFactory.decodeFile(imagefile.toString()));
        dialog = new SpotsDialog(this);
        // After this call mDataList refers to MyApplication.mDataList, so the incoming list below
        // is appended to the shared list; those entries are compressed on the next
        // getTempFromPref, which onResume runs.
        getTempFromPref();
        final List<ImageItem> incomingDataList = (ArrayList<ImageItem>) getIntent().getSerializableExtra(
                "image_list");
        if (incomingDataList != null) {
            mDataList.addAll(incomingDataList);
        }
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter keeps this list reference, so removeTempFromPref, which clears the shared
        // list in place, and onActivityResult's additions show up after notifyDataChanged.
        mAdapter = new ImagePublishAdapter(SharePhotoActivity.this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last image is the add cell: with two images, position 2
                // opens the chooser, while 0 or 1 opens the zoom screen at that index.
                if (position == getDataSize()) {
                    // The caption is parked in MyApplication so onResume can put it back after the
                    // chooser or zoom screen returns.
                    MyApplication.content = content.getText().toString();
                    displayWindow();
                } else {
                    MyApplication.content = content.getText().toString();
                    Intent intent = new Intent(SharePhotoActivity.this, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Writes bm as PNG to Temp.jpg at the root of external storage, replacing any earlier file;
     * errors are only printed, and the File is returned whether or not the write succeeded.
     */
    public File saveBitmap(Bitmap bm) {

        // 获取内置SD卡路径
        String sdCardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // 图片文件路径
        File f = new File(sdCardPath, "Temp.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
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
        // Both calls start network requests whose replies arrive later; getspeed first parses the
        // name synchronously and then calls getPosition.
        getKey();
        try {
            getspeed();
        } catch (Exception e) {
            Toast.makeText(this, "图片名格式不正确", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * flag is reset first, then the first checked box in CheckBoxs order sets it; with none
     * checked it stays 0, and the upload then only finishes the screen.
     */
    private void getCheckCheckStatic() {
        flag = 0;
        for (CheckBox c : CheckBoxs) {
            if (c.isChecked()) {
                if (c == mRbWeiXin)
                    flag = 2;
                else if (c == mRbCircle)
                    flag = 3;
                else if (c == mRbQQ)
                    flag = 1;
                else if (c == mRbSina)
                    flag = 4;
                break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void startFunction() {
        // Each of the four listeners unchecks the other boxes after the click toggles its own, so
        // at most one box is checked; clicking the checked box again leaves none checked.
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
            @SuppressWarnings("unused")
            @Override
            public void onClick(View v) {
                // An empty caption blocks sending; only the text field is checked, not key or
                // location.
                if (!TextUtils.isEmpty(content.getText().toString())) {
                try {
                    getCheckCheckStatic();
                    SendPhoto();

                    } catch (Exception e) {
                        ToastUtil.showMessage("网络异常，上传失败！");
                    }
                } else {
                    ToastUtil.showMessage("分享内容不能为空哦……");
                }

            }
        });
        Log.i("TAG", "7");
    }

    /**
     * Posts session_id and stores the reply's data as key when code is "200"; other codes and
     * network failures show a retry toast, while JSON errors are only printed and leave key
     * unchanged.
     */
    public void getKey() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_question_key/"), params, new RequestCallBack<String>() {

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
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // The value is discarded, but a reply without "message" throws JSONException
                    // here and skips setting key.
                    jsonObject.getString("message");
                    if ("200".equals(code)) {
                        key = jsonObject.getString("data");
                    } else {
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
     * Sends the main photo, key, caption and location as one multipart POST; the callbacks below
     * decide whether extra images follow and whether a share opens.
     */
    public void SendPhoto() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.addBodyParameter("file_img", new File(imagefile));
        params.addBodyParameter("attach_access_key", key);
        params.addBodyParameter("question_content", content.getText().toString());
        // Three cases: entity null adds no location fields, entity with an empty data list adds
        // the six fields as empty strings, otherwise the first record's values are sent.
        if (entity != null) {
            if (entity.getData() != null && !entity.getData().isEmpty()) {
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
        }

        HttpUtils http = new HttpUtils();
        Log.i("TAG", getAbsoluteUrl("app_add_user_img_data/"));
        http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_add_user_img_data/"), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                Log.i("TAG", "videoconn...");
                // The progress dialog spans the request and is dismissed in both onSuccess and
                // onFailure.
                dialog.show();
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
                ShareReturnEntity returnEntity = null;
                try {
                    // Parse errors are swallowed; if parsing works but getData() is null,
                    // returnEntity is already set, so the state check below decides and shareUrl
                    // stays null.
                    if (responseInfo.result != null && !responseInfo.result.isEmpty()) {
                        returnEntity = JSON.parseObject(responseInfo.result, ShareReturnEntity.class);
                        shareUrl = returnEntity.getData().getShare_url();
                    }
                } catch (Exception e) {
                }
                Log.i("TAG", "videoreply: " + responseInfo.result);
                dialog.dismiss();
                // Only state 200 counts as success; an empty reply leaves returnEntity null and
                // shows the failure toast.
                if (returnEntity == null || returnEntity.getState() != 200) {
                    ToastUtil.showMessage("数据上传失败，请重试");
                    return;
                }
                // sent is reset before every extra upload starts; they run at the same time, and
                // only the last reply to finish in SendImage completes the flow.
                if (imageSend.size() != 0) {
                    sent = 0;
                    for (int i = 0; i < imageSend.size(); i++) {
                        SendImage(new File(imageSend.get(i)));

                    }
                } else {
                    Toast.makeText(SharePhotoActivity.this, "上传成功,服务器正在整理分类", Toast.LENGTH_SHORT).show();
                    // With no platform chosen the screen closes at once; otherwise umShareListener
                    // closes it when sharing ends.
                    if (flag == 0) {
                        finish();
                    } else if (flag == 1) {
                        new ShareAction(SharePhotoActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的图片")
                                .withTargetUrl(shareUrl == null?MyHttpClient.BASE_URL:shareUrl)
                                .withMedia(image)
                                .share();

                    } else if (flag == 2) {
                        new ShareAction(SharePhotoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的图片")
                                .withTargetUrl(shareUrl == null?MyHttpClient.BASE_URL:shareUrl)
                                .withMedia(image)
                                .share();
                    } else if (flag == 3) {
                        new ShareAction(SharePhotoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的图片")
                                .withTargetUrl(shareUrl == null?MyHttpClient.BASE_URL:shareUrl)
                                .withMedia(image)
                                .share();
                    } else if (flag == 4) {
                        new ShareAction(SharePhotoActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的图片")
                                .withTargetUrl(shareUrl == null?MyHttpClient.BASE_URL:shareUrl)
                                .withMedia(image)
                                .share();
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
     * All three outcomes show a toast and finish the screen, so the activity closes after any
     * share attempt.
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
     * Uploads one extra image under the same key as the main upload; callers must fill imageSend
     * first, since the log line reads its first entry.
     */
    public void SendImage(File file) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.addBodyParameter("file_img", file);
        Log.i("TAG", imageSend.get(0));
        params.addBodyParameter("attach_access_key", key);
        Log.i("TAG", "key: " + key);

        HttpUtils http = new HttpUtils();
        Log.i("TAG", getAbsoluteUrl("app_user_file_img/"));
        http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_user_file_img/"), params, new RequestCallBack<String>() {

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
                Toast.makeText(SharePhotoActivity.this, "上传成功,服务器正在整理分类", Toast.LENGTH_SHORT).show();

                // Counts successful replies; with three images, only the third success dismisses
                // the dialog and shares, and a failed upload is never counted, so the share step
                // is then not reached.
                if (++sent == imageSend.size()) { // 全部上传完才关闭
                    dialog.dismiss();
                    if (flag == 0) {
                        finish();
                    } else if (flag == 1) {
                        new ShareAction(SharePhotoActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的视频")
                                .withTargetUrl(shareUrl == null?MyHttpClient.BASE_URL:shareUrl)
                                .withMedia(image)
                                .share();
                    } else if (flag == 2) {
                        new ShareAction(SharePhotoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的视频")
                                .withTargetUrl(shareUrl == null?MyHttpClient.BASE_URL:shareUrl)
                                .withMedia(image)
                                .share();
                    } else if (flag == 3) {
                        new ShareAction(SharePhotoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的视频")
                                .withTargetUrl(shareUrl == null?MyHttpClient.BASE_URL:shareUrl)
                                .withMedia(image)
                                .share();
                    } else if (flag == 4) {
                        new ShareAction(SharePhotoActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener)
                                .withText("一起来看看吧")
                                .withTitle("我在车无忌上传的视频")
                                .withTargetUrl(shareUrl == null?MyHttpClient.BASE_URL:shareUrl)
                                .withMedia(image)
                                .share();
                    }


                }
            }

            // A failed extra image only logs, dismisses the dialog and toasts; the other uploads
            // keep running.
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("TAG", "1");
                Log.i("TAG", error.getExceptionCode() + ":" + msg);
                dialog.dismiss();
                Toast.makeText(SharePhotoActivity.this, "数据上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prints the full address to standard output and returns BASE_URL followed by relativeUrl
     * unchanged.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        System.out.println("请求地址:" + MyHttpClient.BASE_URL + relativeUrl);
        return MyHttpClient.BASE_URL + relativeUrl;
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * ----------------------------以下为图片选择---------------------------------------------------------------------
     */
    private GridView mGridView;
    private ImagePublishAdapter mAdapter;
    private TextView titleTv;

    /**
     * Static, so it outlives this activity; getTempFromPref replaces it with
     * MyApplication.mDataList each time it runs.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Compressed output paths already written; an item whose sourcePath is in here has been
     * processed and is skipped on later passes.
     */
    private List<String> pathList = new ArrayList<String>();
    /**
     * Snapshot of item source paths, rebuilt on each getTempFromPref.
     */
    private List<String> imageArr = new ArrayList<String>();
    /**
     * Paths that SendPhoto's success handler uploads, rebuilt from all items on each
     * getTempFromPref.
     */
    private List<String> imageSend = new ArrayList<String>();
    private int sent; // 已上传完的附加图片数
    /**
     * Output path of the last camera request, read in onActivityResult.
     */
    private String path = "";

    /**
     * Publishes the list before the screen goes to the chooser, zoom or camera screens.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveTempToPref();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveTempToPref();
    }

    /**
     * Only the reference is stored; the application field and this screen's list become the same
     * object.
     */
    private void saveTempToPref() {
        MyApplication.mDataList = mDataList;
    }

    /**
     * For the list /a.jpg, the first call writes a compressed copy X, records X in pathList and
     * points the item at X; the next call sees X in pathList and leaves it alone.
     */
    private void getTempFromPref() {
        // Both lists are cleared so repeated calls from initData and onResume do not add
        // duplicates.
        imageArr.clear();
        imageSend.clear();
        mDataList = MyApplication.mDataList;
        for (int i = 0; i < mDataList.size(); i++)
            imageArr.add(mDataList.get(i).sourcePath);
        for (int i = 0; i < imageArr.size(); i++) {
            if (!pathList.contains(imageArr.get(i).toString())) {
                // A unique target name: the compress directory, a time string, a random number
                // below 10000 and ".jpg".
                String pathString = AppTools.getImageCompresPath(SharePhotoActivity.this) + "/"
                        + AppTools.getTime("yyyyMMddHHmmss") + Math.random()
                        * 10000 + ".jpg";
                File file = new File(pathString);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // AppTools.compressImage gets the target path, 640 and the source path; the
                    // bitmap decoded from its result is rotated by the source's stored degree and
                    // written as JPEG quality 80 into out.
                    if (AppTools.rotateBitmapByDegree(
                            BitmapFactory.decodeFile(AppTools.compressImage(
                                    pathString, 640, imageArr.get(i))),
                            AppTools.getBitmapDegree(imageArr.get(i)))
                            .compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                        // The stream is flushed and closed only when compress reports success.
                        out.flush();
                        out.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The path is recorded even if writing failed, so the item is not processed again
                // and now points at that file.
                pathList.add(pathString);
                mDataList.get(i).sourcePath = pathString;
            }
        }
        // Every item is queued for upload, including ones compressed on earlier calls.
        for (int i = 0; i < mDataList.size(); i++) {
            imageSend.add(mDataList.get(i).sourcePath);
            Log.i("TAG", mDataList.get(i).sourcePath);
        }
    }

    public void getImagePaths() {

    }

    /**
     * Clears the shared list in place, which also empties mDataList and the adapter's data, since
     * all three hold the same list.
     */
    private void removeTempFromPref() {
        MyApplication.mDataList.clear();
    }

    /**
     * Runs after onActivityResult, so a photo just added by the camera is compressed here before
     * the grid refreshes; a saved caption is put back only if it is non-empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTempFromPref();
        if (MyApplication.content != null && !MyApplication.content.equals(""))
            content.setText(MyApplication.content);
        notifyDataChanged();
    }

    /**
     * Guards against a null list, giving 0.
     */
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Free slots, never below 0; with MAX_IMAGE_SIZE images or more it returns 0, and it is passed
     * to the album screen as its limit.
     */
    private int getAvailableSize() {
        int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
        if (availSize < 0)
            availSize = 0;
        return availSize;
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i++) {
            s.charAt(i);
        }
        return path;
    }

    /**
     * The chooser opens only while fewer than MAX_IMAGE_SIZE images are held; otherwise a toast is
     * shown.
     */
    private void displayWindow() {
        if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE) {
            AlertChooser.Builder alertChooser = new AlertChooser.Builder(this);
            alertChooser.setNegativeItem("取消", new AlertChooser.OnItemClickListener() {

                @Override
                public void OnItemClick(AlertChooser photoPopupWindow) {
                    photoPopupWindow.dismiss();
                }
            });
            alertChooser.addItem("拍照", new AlertChooser.OnItemClickListener() {

                @Override
                public void OnItemClick(AlertChooser photoPopupWindow) {
                    takePhoto();
                    photoPopupWindow.dismiss();
                }
            });
            alertChooser.addItem("相册", new AlertChooser.OnItemClickListener() {
                @Override
                public void OnItemClick(AlertChooser photoPopupWindow) {
                    Intent intent = new Intent(SharePhotoActivity.this,
                            ImageBucketChooseActivity.class);
                    intent.putExtra("can_add_image_size",
                            getAvailableSize());
                    startActivity(intent);
                    photoPopupWindow.dismiss();
                }
            });
            alertChooser.show();
        } else {
            Toast.makeText(this, "最多添加三张照片！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拍照获取图片
     */
    public void takePhoto() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        path = vFile.getPath();
        Uri cameraUri = Uri.fromFile(vFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The photo is added only if there is room, the user confirmed the shot, and a
                // path was recorded; other request codes are ignored.
                if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK
                        && !TextUtils.isEmpty(path)) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = path;
                    mDataList.add(item);
                }
                break;
        }
    }

    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Accepts names "D_S" or "X_D_S", with D a yyyyMMdd day and S a count of seconds; for "D_3700"
     * with MyApplication.startTime 100, (3700-100)*1000 ms formats in UTC as " 01:00:00", and "D
     * 01:00:00" is then parsed in the default time zone into timestamp.
     */
    private void getspeed() {
        String ifile = getFileNameNoEx(imagefile.trim());
        File tempFile = new File(ifile.trim());
        String fileName = tempFile.getName();
        Log.i("TAG", fileName);
        if (fileName.contains("_")) {
            // For "X_D_S", f[0] is not numeric, so the else branch below uses f[1] as the day and
            // f[2] as the seconds.
            String[] f = fileName.split("_");
            if (IsNum(f[1])) {
                if (IsNum(f[0]) && IsNum(f[1])) {
                    SimpleDateFormat format = new SimpleDateFormat(
                            " HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC")); // 秒数是当天的时刻，不随时区偏移
                    Date date = new Date(
                            (Integer.parseInt(f[1]) - MyApplication.startTime) * 1000);
                    String date_str = format.format(date);// 这就是时间
                    StringBuffer stringBuffer = new StringBuffer(f[0]);
                    stringBuffer.append(date_str);
                    Log.i("TAG", date_str);
                    // This parser uses the device's default time zone, unlike the UTC formatter
                    // above.
                    DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                    Date d;
                    try {
                        Log.i("TAG", new String(stringBuffer));
                        d = df.parse(new String(stringBuffer));
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d);
                        timestamp = cal.getTimeInMillis() / 1000;
                        Log.i("TAG", String.valueOf(timestamp));
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // A name such as "X_123" has no f[2] and throws here, which initEvent catches.
                    if (IsNum(f[1]) && IsNum(f[2])) {
                        SimpleDateFormat format = new SimpleDateFormat(
                                " HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = new Date(
                                (Integer.parseInt(f[2]) - MyApplication.startTime) * 1000);
                        String date_str = format.format(date);// 这就是时间
                        StringBuffer stringBuffer = new StringBuffer(f[1]);
                        stringBuffer.append(date_str);
                        Log.i("TAG", date_str);
                        DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                        Date d;
                        try {
                            Log.i("TAG", new String(stringBuffer));
                            d = df.parse(new String(stringBuffer));
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(d);
                            timestamp = cal.getTimeInMillis() / 1000;
                            Log.i("TAG", String.valueOf(timestamp));
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            } else {
                Toast.makeText(this, "图片名格式不正确", Toast.LENGTH_SHORT).show();
                // finish() does not return from this method, so getPosition below still runs with
                // the current timestamp.
                finish();
            }
        } else {

            Toast.makeText(this, "图片名格式不正确", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Asks for the location matching the parsed time; this line is reached only when no
        // exception was thrown above.
        getPosition();

    }

    // 去掉后缀名
    public String getFileNameNoEx(String filename) {
        // Cuts at the last '.', for example "/dir/D_S.jpg" becomes "/dir/D_S"; null, empty or
        // dot-free input is returned unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * Requests location records from timestamp to timestamp + 5 seconds; the reply fills entity,
     * which SendPhoto reads later.
     */
    public void getPosition() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.addBodyParameter("op_time", String.valueOf(timestamp));
        params.addBodyParameter("end_time", String.valueOf(timestamp + 5));
        HttpUtils http = new HttpUtils();
        Log.i("TAG", getAbsoluteUrl("app_get_time_position_list/"));
        http.send(HttpRequest.HttpMethod.POST, getAbsoluteUrl("app_get_time_position_list/"), params, new RequestCallBack<String>() {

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
                // This local string hides the caption field of the same name inside the callback.
                String content = new String(responseInfo.result);
                // Cleared before parsing so a failed or empty reply does not leave an older
                // location behind.
                if (entity != null)
                    entity = null;
                try {
                    Log.i("TAG", content);
                    JSONObject jsonObject = new JSONObject(content);
                    Log.i("TAG", jsonObject.getString("code"));
                    Log.i("TAG", jsonObject.getString("message"));
                    Log.i("TAG", "1");
                    // Only code "200" is parsed into Speed; the first record's city is shown, or a
                    // no-data message when the list is empty.
                    if (jsonObject.getString("code").equals("200")) {
                        Log.i("TAG", "2");
                        entity = JSON.parseObject(content, Speed.class);
                        if (entity.getData() != null && !entity.getData().isEmpty()) {
                            textLocation.setText(entity.getData().get(0).getCity());
                        } else {
                            textLocation.setText("当前无位置数据");
                            ToastUtil.showMessage("没有获取到位置数据!");
                        }

                    } else {
                        textLocation.setText("当前无位置数据");
                        ToastUtil.showMessage("没有获取到位置数据!");
                    }
                } catch (Exception e) {
                }
            }

            // A network failure is only logged; entity keeps whatever value it already had.
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("TAG", "1");
                Log.i("TAG", error.getExceptionCode() + ":" + msg);
            }
        });
    }

    /**
     * True when every character is a digit, so an empty string counts as numeric and parseInt is
     * left to throw on it.
     */
    private boolean IsNum(String src) {
        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            if (Character.isDigit(ch)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

}
