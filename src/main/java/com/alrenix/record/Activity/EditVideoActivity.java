/*
 * Plays a chosen video on a 16:9 surface, overlays two draggable speed dials fed by a speed track
 * from the server, and lets the user add a logo and pick 2x or 4x speed. A background loop moves
 * the seek bar, seeking the player itself in fast preview, and while the dials are on each
 * 5-second slot passed sends a message that turns them. Export starts at ZipVideos, which picks an
 * AsyncTask chain that runs FFmpeg: the dial chain cuts pieces in TrimmVideo and joins them in
 * MergeVideos, while the logo, speed and plain chains work on the whole file. The chains share
 * pathString, speedrate, the flags and the piece list, and a successful chain opens
 * MediaPreviewActivity.
 */
package com.alrenix.record.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.google.gson.Gson;
import com.googlecode.mp4parser.authoring.Track;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.Widget.Constants;
import com.alrenix.record.entity.Speed;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.video.ImportVideoActivity;
import com.alrenix.record.video.MediaPreviewActivity;
import com.yixia.camera.VCamera;
import com.yixia.camera.demo.log.Logger;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.util.StringUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own MediaPlayer listener and as the click listener of the video surface and the play
 * and replay buttons; those click listeners are only attached in onPrepared, so taps do nothing
 * before the first prepare finishes.
 */
public class EditVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		View.OnClickListener {

	public File TempMovie ;
	/**
	 * Directory under the external storage root from getSDPath; MergeVideos writes its .ts
	 * intermediates here and TrimmVideo writes the stream-copied cut of each piece here.
	 */
	private String workingPath;
	private String mTargetPath;
	/**
	 * Finished piece paths, appended by TrimmVideo from background threads and handed by reference
	 * to MergeVideos, which joins them in list order; its size compared with pieceCount decides
	 * when the merge starts.
	 */
	private ArrayList<String> files;
	public File storagePath;
	public File storagePath2;
	private TextPaint paint;
	private Paint aPaint;
	private float textHeight;
	private RectF bgRectF;
	private Bitmap bigDialBmp;
	private Bitmap xsDialBmp;
	public ImageView show;

	private String path = "";
	private int playPosition = -1;// 视频播放位置
	/**
	 * Keeps the progress loop in runnable going; onPause (while playing), onDestroy, Destory and
	 * the end of a fast preview clear it, while onPrepared and surface taps set it again.
	 */
	private boolean seekBarAutoFlag = false;
	private ImageView play;
	private Button playButton;
	private Button replayButton;
	private TextView vedioTiemTextView;// 视频时间

	private SeekBar seekBar;// 播放滚动条
	private MediaPlayer mediaPlayer;// 播放器
	private SurfaceView surfaceView;// 播放画面的视窗
	private SurfaceHolder surfaceHolder;

	private Intent intent;
	/**
	 * Duration in milliseconds from the prepared player; it bounds the fast-preview play head,
	 * fills the seek bar on completion and decides the 60-second sound rule in ZipVideos. It is 0
	 * until onPrepared runs.
	 */
	private long videoTimeLong;
	private String videoTimeString;
	/**
	 * False after playback ends, either through onCompletion or the fast preview reaching the end;
	 * the next tap on the video then reloads the source synchronously and starts again.
	 */
	private boolean completeFlag = true;

	/**
	 * Handles of the export tasks, assigned as each task is started.
	 */
	private AsyncTask<String, Integer, String> zipVideos;
	private AsyncTask<String, Integer, String> zipVideo;
	private AsyncTask<String, Integer, String> speedVideos;
	private AsyncTask<String, Integer, String> add_flag_Video;
	private AsyncTask<String, Integer, String> zipSVideos;
	private AsyncTask<String, Integer, String> zipZVideos;
	private AsyncTask<String, Integer, String> zipFVideo;

	/**
	 * Display width in pixels. The video surface is width by width*9/16, and both dials are kept
	 * inside that area.
	 */
	public int width;

	static final long[] ROTATE_0;
	static final long[] ROTATE_90;
	static final long[] ROTATE_180;
	static final long[] ROTATE_270;
	private AsyncTask<Void, Void, Void> trimmVideo;
	private LinearLayout accelerate;
	private LinearLayout jq;
	private JSONObject jsonObject;
	private String pathString;
	/**
	 * Same value as width; it is the divisor that maps an on-screen x to the 480-pixel-wide frame
	 * the export encodes, and screenW*9/16 does the same for the 270-pixel height.
	 */
	private int screenW;
	private RelativeLayout comfirm;
	private ProgressBar progressBar;
	public ProgressDialog progressDialog;
	private ImageView carF;
	private int screenH;
	private int screenWidth;
	private int screenHeight;
	private String TempPath1;
	private AsyncTask<String, Integer, String> mergeVideos;
	private String logo_path;
	private LinearLayout car_flag;
	private String watermark1;// 设置水印地址
	private String watermark2;
	/**
	 * Index of the speed sample for the next multi-piece export piece; it moves on only when a
	 * piece is added on the success path.
	 */
	public int sampleIndex = 0;
	/**
	 * One past the last 5-second slot sent to the handler, so 0 means nothing has been sent yet.
	 */
	public int nextSlot = 0;
	/**
	 * Parsed speed-track response. getspeed drops the old value on every successful HTTP reply and
	 * keeps the parse only when the code is "200" and data is non-null; a failed request leaves
	 * the previous value.
	 */
	public Speed entity = null;
	/**
	 * Static, so the anonymous listeners and the handler reach the dials through the class;
	 * setContentView reassigns both each time the screen is built.
	 */
	public static DialView dialView;
	public static DialView2 dialView1;
	/**
	 * True while the dials are shown; ZipVideos reads it to choose the dial export path and then
	 * clears it.
	 */
	public boolean ybpFlag = false;
	public TextView speed;
	/**
	 * Number of pieces the merge waits for; 0 selects the single-piece path in TrimmVideo, which
	 * merges after its one piece.
	 */
	public int pieceCount = 0;
	private LinearLayout ybp;
	private FrameLayout _root;
	/**
	 * Finger-to-corner offset stored on ACTION_DOWN, shared by both dial listeners.
	 */
	private int _xDelta;
	private int _yDelta;
	/**
	 * Fast-preview play head in milliseconds; the progress loop seeks the player here and moves it
	 * by speedrate every 50 ms, and resets it to 0 while fastPreview is off.
	 */
	public int position;

	static {
		ROTATE_0 = new long[] { 1, 0, 0, 1, 0, 0, 1, 0, 0 };
		ROTATE_90 = new long[] { 0, 1, -1, 0, 0, 0, 1, 0, 0 };
		ROTATE_180 = new long[] { -1, 0, 0, -1, 0, 0, 1, 0, 0 };
		ROTATE_270 = new long[] { 0, -1, 1, 0, 0, 0, 1, 0, 0 };
	}

	private long[] rotate0 = new long[] { (1 << 16), 0, 0, 0, (1 << 16), 0, 0, 0, (1 << 30) };
	private long[] rotate90 = new long[] { 0, (1 << 16), 0, -(1 << 16), 0, 0, 0, 0, (1 << 30) };
	private long[] rotate180 = new long[] { (1 << 16), 0, 0, 0, (1 << 16), 0, 0, 0, (1 << 30) };
	private long[] rotate270 = new long[] { -(1 << 16), 0, 0, 0, -(1 << 16), 0, 0, 0, (1 << 30) };
	/**
	 * Overlay position, in the 480x270 export frame, of the counter image from
	 * initCounterResources1; it tracks dialView and is copied to MyApplication when a drag ends so
	 * the next screen reuses it.
	 */
	private int car_speed_x = 0;
	private int car_speed_y = 0;
	/**
	 * Overlay position of the initCounterResources image in the export frame; it tracks dialView1
	 * the same way.
	 */
	private int z_speed_x = 0;
	private int z_speed_y = 0;
	/**
	 * When true, the progress loop drives the player by seeking instead of reading its position;
	 * initData, the speed dialog and onActivityResult set it together with speedUp.
	 */
	private boolean fastPreview = false;
	/**
	 * Whether the export ends with an FFmpeg pass that speeds video and audio up by 2x or 4x.
	 */
	private boolean speedUp = false;
	/**
	 * Created by setOutputDirectory when export starts; its object file gets the JSON from
	 * saveMediaObject and its paths go to MediaPreviewActivity.
	 */
	protected MediaObject mMediaObject;
	/**
	 * True while a logo is shown, in which case every export path overlays the PNG at target.
	 */
	private boolean carflag = false;
	/**
	 * X of the logo overlay in the export frame; y is always 0. initData sets it to 420.
	 */
	public int flagPosition;
	/**
	 * Cache path of the 50x50 logo PNG written by onActivityResult; the FFmpeg overlays read this
	 * file, not logo_path.
	 */
	public String target;
	/**
	 * Checked row of the speed dialog: 0, 1 or 2 for speedrate 0, 100 or 200.
	 */
	public int radio;
	/**
	 * Stream-copied cut of the current piece, written by TrimmVideo.
	 */
	public File myMovie;

	/**
	 * Builds the layout, reads the source path from the "source" extra, requests the speed track
	 * and places both dials. A position saved in MyApplication wins; 10000 in either coordinate
	 * means none is saved and the default is used.
	 */
	@Override
	protected void setContentView() {
		init();
		setContentView(R.layout.edit_video_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		intent = this.getIntent();
		pathString = intent.getStringExtra("source");
		logo_path = EditVideoActivity.getSDPath() + "/a21.png";
		// getspeed can throw while parsing the file name, for example when the only underscore
		// ends the name and f[1] does not exist; the catch turns that into a toast.
		try {
			getspeed();
		} catch (Exception e) {
			Log.i("TAG", "视频文件名格式不正确");
			Toast.makeText(EditVideoActivity.this, "视频文件名格式不正确", Toast.LENGTH_SHORT).show();
		}

		workingPath = EditVideoActivity.getSDPath() + "/DCIM/WeChatJuns/";

		files = new ArrayList<String>();

		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// Only bigDialBmp's size is used below: it sets both dials' layout size and the drag
		// limits.
		xsDialBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.yuan_03);
		bigDialBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.biaopan_03);
		_root = (FrameLayout) findViewById(R.id._root);
		dialView = (DialView) findViewById(R.id.dialView);
		dialView1 = (DialView2) findViewById(R.id.dialView1);
		screenH = dialView.getScreenH();
		screenW = width;

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bigDialBmp.getWidth(),
				bigDialBmp.getHeight());
		if (MyApplication.car_x != 10000 && MyApplication.car_y != 10000) {
			layoutParams.leftMargin = MyApplication.car_x;
			layoutParams.topMargin = MyApplication.car_y;
			car_speed_x = MyApplication.car_speed_x;
			car_speed_y = MyApplication.car_speed_y;
		} else {
			// Default: left edge at mid-screen and top edge placed so the bitmap width ends at the
			// bottom of the 16:9 area. With width 1080, car_speed_x = 540*480/1080 = 240 and
			// car_speed_y = 1080*270/1080 - 90 = 180.
			layoutParams.leftMargin = width / 2;
			layoutParams.topMargin = width * 9 / 16 - bigDialBmp.getWidth();
			car_speed_x = (width / 2) * 480 / screenW;
			car_speed_y = (width * 270 / screenW - 90);

		}
		layoutParams.bottomMargin = -250;
		layoutParams.rightMargin = -250;
		dialView.setLayoutParams(layoutParams);
		// ACTION_DOWN stores the finger offset, ACTION_MOVE moves the view with the left margin
		// held in 0..width-bitmapWidth and the top margin in 0..width*9/16-bitmapWidth, and
		// ACTION_UP copies the margins and overlay position into MyApplication. After the switch,
		// every event recomputes car_speed_x and car_speed_y.
		dialView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int X = (int) event.getRawX();
				final int Y = (int) event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
					_xDelta = X - lParams.leftMargin;
					_yDelta = Y - lParams.topMargin;
					break;
				case MotionEvent.ACTION_UP:
					// This layoutParams is the object set on the view at setup, the same one
					// getLayoutParams returns in ACTION_MOVE, so it holds the latest margins.
					MyApplication.car_x = layoutParams.leftMargin;
					MyApplication.car_y = layoutParams.topMargin;

					MyApplication.car_speed_x = car_speed_x;
					MyApplication.car_speed_y = car_speed_y;
					break;
				case MotionEvent.ACTION_MOVE:
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
					if (X - _xDelta <= 0) {
						layoutParams.leftMargin = 0;
					} else if (X - _xDelta >= width - bigDialBmp.getWidth()) {
						layoutParams.leftMargin = width - bigDialBmp.getWidth();
					} else {
						layoutParams.leftMargin = X - _xDelta;
					}
					if (Y - _yDelta < 0) {
						layoutParams.topMargin = 0;
					} else if (Y - _yDelta >= width * 9 / 16 - bigDialBmp.getWidth()) {
						layoutParams.topMargin = width * 9 / 16 - bigDialBmp.getWidth();
					} else {
						layoutParams.topMargin = Y - _yDelta;
					}
					layoutParams.rightMargin = -250;
					layoutParams.bottomMargin = -250;
					view.setLayoutParams(layoutParams);
					break;
				}
				// The dial is anchored by its left edge while the finger position lies in the left
				// third of the drag range, otherwise by its right edge minus 90. With width 1080
				// and a 200-pixel bitmap the range is 880 and a third is 293; a left margin of 600
				// maps to 800*480/1080 - 90 = 265.
				if (X - _xDelta <= (width - bigDialBmp.getWidth()) / 3) {
					car_speed_x = (layoutParams.leftMargin) * 480 / screenW;
				} else {
					car_speed_x = ((layoutParams.leftMargin + bigDialBmp.getWidth())) * 480 / screenW - 90 ;
				}

				// The same rule vertically against the 270-pixel frame height: with screenW 1080,
				// screenW*9/16 = 607, so a top margin of 100 in the top third maps to 100*270/607
				// = 44.
				if (Y - _yDelta <= (width * 9 / 16 - bigDialBmp.getWidth()) / 3) {
					car_speed_y = (layoutParams.topMargin) * 270 / (screenW * 9 / 16);
				} else {
					car_speed_y = ((layoutParams.topMargin + bigDialBmp.getWidth())) * 270 / (screenW * 9 / 16) - 90;
				}
				return true;
			}
		});
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(bigDialBmp.getWidth(),
				bigDialBmp.getHeight());
		if (MyApplication.z_x != 10000 && MyApplication.z_y != 10000) {
			layoutParams1.leftMargin = MyApplication.z_x;
			layoutParams1.topMargin = MyApplication.z_y;
			z_speed_x = MyApplication.z_speed_x;
			z_speed_y = MyApplication.z_speed_y;
		} else {
			// Default sits one bitmap width left of the first dial's default spot; with width
			// 1080, z_speed_x = 240 - 90 = 150 and z_speed_y = 180.
			layoutParams1.leftMargin = width / 2 - bigDialBmp.getWidth();
			layoutParams1.topMargin = width * 9 / 16 - bigDialBmp.getWidth();
			z_speed_x = (width / 2) * 480 / screenW - 90 ;
			z_speed_y = (width * 270 / screenW - 90);
		}
		layoutParams1.bottomMargin = -250;
		layoutParams1.rightMargin = -250;
		dialView1.setLayoutParams(layoutParams1);
		// Same drag, clamp and mapping rules as the first dial, writing z_speed_x and z_speed_y
		// and the z_ values in MyApplication.
		dialView1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int X = (int) event.getRawX();
				final int Y = (int) event.getRawY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					FrameLayout.LayoutParams lParams1 = (FrameLayout.LayoutParams) view.getLayoutParams();
					_xDelta = X - lParams1.leftMargin;
					_yDelta = Y - lParams1.topMargin;
					break;
				case MotionEvent.ACTION_UP:
					MyApplication.z_x = layoutParams1.leftMargin;
					MyApplication.z_y = layoutParams1.topMargin;

					MyApplication.z_speed_x = z_speed_x;
					MyApplication.z_speed_y = z_speed_y;
					break;
				case MotionEvent.ACTION_MOVE:
					FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) view.getLayoutParams();
					if (X - _xDelta <= 0) {
						layoutParams1.leftMargin = 0;
					} else if (X - _xDelta >= width - bigDialBmp.getWidth()) {
						layoutParams1.leftMargin = width - bigDialBmp.getWidth();
					} else {
						layoutParams1.leftMargin = X - _xDelta;
					}
					if (Y - _yDelta < 0) {
						layoutParams1.topMargin = 0;
					} else if (Y - _yDelta >= width * 9 / 16 - bigDialBmp.getWidth()) {
						layoutParams1.topMargin = width * 9 / 16 - bigDialBmp.getWidth();
					} else {
						layoutParams1.topMargin = Y - _yDelta;
					}
					layoutParams1.rightMargin = -250;
					layoutParams1.bottomMargin = -250;
					view.setLayoutParams(layoutParams1);
					break;
				}
				if (X - _xDelta <= (width - bigDialBmp.getWidth()) / 3) {
					z_speed_x = (layoutParams1.leftMargin) * 480 / screenW;
				} else {
					z_speed_x = ((layoutParams1.leftMargin + bigDialBmp.getWidth())) * 480 / screenW - 90 ;
				}

				if (Y - _yDelta <= (width * 9 / 16 - bigDialBmp.getWidth()) / 3) {
					z_speed_y = (layoutParams1.topMargin) * 270 / (screenW * 9 / 16);
				} else {
					z_speed_y = ((layoutParams1.topMargin + bigDialBmp.getWidth())) * 270 / (screenW * 9 / 16) - 90;
				}
				return true;
			}
		});
		// Both dial SurfaceViews are put above the video surface with a translucent pixel format
		// so the video shows around what they draw.
		dialView.setZOrderOnTop(true);
		dialView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		dialView1.setZOrderOnTop(true);
		dialView1.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	protected void initUI() {
		MyApplication.ImportVideoPath = null;
		show = getID(R.id.show);
		jq = getID(R.id.jq);
		ybp = getID(R.id.ybp);
		car_flag = getID(R.id.car_flag);
		accelerate = getID(R.id.accelerate);
		carF = getID(R.id.carF);
		speed = getID(R.id.speed);
		setTitleText("编辑视频");
		setTitleLeftText1("返回", R.drawable.icon_titleback, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dial surfaces are stopped through surfaceDestroyed1 before leaving, as the
				// other navigation buttons also do.
				dialView.surfaceDestroyed1();
				dialView1.surfaceDestroyed1();
				finish();

			}
		});
		setTitleRightText("下一步", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A double quote in the source path is refused because quoteArg wraps the path in
				// double quotes for the FFmpeg command line, and an inner quote would end the
				// argument early.
				if (pathString != null && pathString.indexOf('"') >= 0) {
					Toast.makeText(EditVideoActivity.this, "视频文件名格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				dialView.surfaceDestroyed1();
				dialView1.surfaceDestroyed1();
				File f = new File(VCamera.getVideoCachePath());
				if (!FileUtils.checkFile(f))
					f.mkdirs();
				// A fresh millisecond key gives setOutputDirectory an empty directory for this
				// export.
				String key = String.valueOf(System.currentTimeMillis());
				mMediaObject = setOutputDirectory(key, VCamera.getVideoCachePath() + key);
				// fastPreview is cleared so the preview thread stops seeking the player during
				// encoding. speedUp keeps the speed choice for the encode chain.
				fastPreview = false;
				// The whole export runs from here: ZipVideos shows the progress dialog and, in
				// onPostExecute, picks the next task.
				zipVideos = new ZipVideos().execute();
			}
		});

		MyApplication.ImportVideoPath = pathString;
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);// 取得视窗容器
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		// The surface keeps a 16:9 box at full width; for width 1080 it is 607 pixels high.
		linearParams.height = screenW * 9 / 16;
		surfaceView.setLayoutParams(linearParams);
		play = (ImageView) findViewById(R.id.play);
		seekBar = (SeekBar) findViewById(R.id.seekbar);// 取得影片滚动条
		playButton = (Button) findViewById(R.id.button_play);
		replayButton = (Button) findViewById(R.id.button_replay);
		vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);
		surfaceHolder = surfaceView.getHolder();// 取得holder
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置type
		// Playback starts only when this callback sees the surface created, through playVideo.
		surfaceHolder.addCallback(new SurfaceCallback());// holder加入回调接口
	}

	/**
	 * Restores what MyApplication keeps across screens: the logo path, whether the dials are on,
	 * and the speed choice. A speedflag other than 0, 100 or 200 leaves the label and both speed
	 * flags as they were.
	 */
	@Override
	protected void initData() {
		target = MyApplication.getInstance().getCacheFile() + "/CarLogo/Temp.png";
		flagPosition = 420;
		if (MyApplication.carFlag != null) {
			logo_path = MyApplication.carFlag;
			Log.i("TAG", "logo_path:" + logo_path + "<><><>" + new File(logo_path).getName());
			carflag = true;
			carF.setImageBitmap(BitmapFactory.decodeFile(logo_path));
		}

		if (MyApplication.myflag) {
			dialView.setBigDialDegrees(0);// 仪表盘的初始角度
			dialView.invalidate();
			dialView.setVisibility(View.VISIBLE);

			dialView1.setBigDialDegrees(0);// 仪表盘的初始角度
			dialView1.invalidate();
			dialView1.setVisibility(View.VISIBLE);
			ybpFlag = true;
		}
		speedrate = MyApplication.speedflag;
		if (speedrate == 0) {
			fastPreview = false;
			speedUp = false;
			speed.setText("加速");
		} else if (speedrate == 100) {
			fastPreview = true;
			speedUp = true;
			speed.setText("加速一倍");
		} else if (speedrate == 200) {
			fastPreview = true;
			speedUp = true;
			speed.setText("加速两倍");
		}

	}

	/**
	 * Empties the per-export directory: an existing file or directory at path is deleted and the
	 * directory made again. A new MediaObject is built only when mkdirs succeeds; otherwise, and
	 * for an empty path, the previous mMediaObject, possibly null, is returned.
	 */
	public MediaObject setOutputDirectory(String key, String path) {
		if (StringUtils.isNotEmpty(path)) {
			File f = new File(path);
			if (f != null) {
				if (f.exists()) {
					if (f.isDirectory())
						FileUtils.deleteDir(f);
					else
						FileUtils.deleteFile(f);
				}
				if (f.mkdirs())
					mMediaObject = new MediaObject(key, path);
			}
		}
		return mMediaObject;
	}
	@Override
	protected void initEvent() {
		// Leaves for ImportVideoActivity with this screen's extras plus the source path, releasing
		// the player and stopping the dial surfaces first.
		jq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditVideoActivity.this, ImportVideoActivity.class);
				Bundle bundle = getIntent().getExtras();
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putString("source", pathString);
				intent.putExtras(bundle);
				startActivity(intent);
				dialView.surfaceDestroyed1();
				dialView1.surfaceDestroyed1();
				Destory();
				finish();

			}

		});

		// Toggles the dials. They can be turned on only when speed data exists;
		// MyApplication.myflag stores the choice so initData and onActivityResult show them again.
		ybp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ybpFlag) {
					if (entity == null) {
						Toast.makeText(EditVideoActivity.this, "当前没有仪表盘数据", Toast.LENGTH_SHORT).show();
					} else {
						dialView.surfaceCreate();
						dialView1.surfaceCreate();
						MyApplication.myflag = true;
						dialView.setBigDialDegrees(0);// 仪表盘的初始角度
						dialView.invalidate();
						dialView.setVisibility(View.VISIBLE);

						dialView1.setBigDialDegrees(0);// 仪表盘的初始角度
						dialView1.invalidate();
						dialView1.setVisibility(View.VISIBLE);
						ybpFlag = true;
						Log.i("TAG", String.valueOf(dialView.getVisibility()));
					}

				} else {
					dialView.surfaceDestroyed1();
					dialView1.surfaceDestroyed1();
					MyApplication.myflag = false;
					dialView.setVisibility(View.GONE);
					dialView1.setVisibility(View.GONE);
					ybpFlag = false;
					Log.i("TAG", String.valueOf(dialView.getVisibility()));
				}

			}

		});

		// Maps speedrate to the dialog row so the current choice shows as checked, and which*100
		// maps the pick back. The choice goes to MyApplication.speedflag, and the flags and label
		// follow it at once.
		accelerate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (speedrate == 0) {
					radio = 0;
				} else if (speedrate == 100) {
					radio = 1;
				} else if (speedrate == 200) {
					radio = 2;
				}
				new AlertDialog.Builder(EditVideoActivity.this).setTitle("请选择").setIcon(R.drawable.ic_launcher)
						.setSingleChoiceItems(new String[] { "正常速度", "加速一倍", "加速两倍" }, radio,

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Log.i("TAG", String.valueOf(which));
										speedrate = which * 100;
										if (speedrate == 0) {
											MyApplication.speedflag = speedrate;
											fastPreview = false;
											speedUp = false;
											speed.setText("加速");
										} else if (speedrate == 100) {
											MyApplication.speedflag = speedrate;
											fastPreview = true;
											speedUp = true;
											speed.setText("加速一倍");
										} else if (speedrate == 200) {
											MyApplication.speedflag = speedrate;
											fastPreview = true;
											speedUp = true;
											speed.setText("加速两倍");
										}
									}
								})
						.setNegativeButton("取消", null)

						.show();

			}

		});

		// With a logo shown, a tap only hides it and clears carflag, so no export overlays it;
		// MyApplication.carFlag is left as it was. Without one, it stops the dial surfaces and
		// opens CarLogoActivity with request code 202, setting add_car_flag, which
		// onActivityResult and onResume clear.
		car_flag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carflag) {
					carflag = false;
					carF.setVisibility(View.GONE);
					Toast.makeText(EditVideoActivity.this, "删除车标成功", Toast.LENGTH_SHORT).show();
				} else {
					MyApplication.add_car_flag = true;
					dialView.surfaceDestroyed1();
					dialView1.surfaceDestroyed1();
					Intent intent = new Intent(getActivity(), CarLogoActivity.class);
					getActivity().startActivityForResult(intent, 202);
				}

			}

		});
	}

	/**
	 * Handles any request code: the dial surfaces restart and add_car_flag is cleared even when no
	 * logo came back. Result code 200 with data carries the chosen logo path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("TAG", "logo_path:");
		MyApplication.add_car_flag = false;
		dialView.surfaceCreate();
		dialView1.surfaceCreate();
		if (resultCode == 200 && intent != null) {
			logo_path = intent.getStringExtra("logo_path");
			MyApplication.carFlag = intent.getStringExtra("logo_path");
			Log.i("TAG", "logo_path:" + logo_path + "<><><>" + new File(logo_path).getName());
			carF.setVisibility(View.VISIBLE);
			carflag = true;
			Log.i("TAG", "1");
			carF.setImageBitmap(BitmapFactory.decodeFile(logo_path));
			// The logo is scaled separately on each axis to 50x50: a 200x100 image gets factors
			// 0.25 and 0.5. The PNG written to target is what the overlays read.
			Bitmap carBitmap = BitmapFactory.decodeFile(logo_path);
			int bitmapX = carBitmap.getWidth();
			int bitmapY = carBitmap.getHeight();
			float scaleWidth = 50.0f / bitmapX;
			float scaleHeight = 50.0f / bitmapY;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Log.i("TAG", "2");
			Bitmap newbm = Bitmap.createBitmap(carBitmap, 0, 0, bitmapX, bitmapY, matrix, true);
			try {
				// A write failure is only printed; target then keeps whatever file it held before,
				// or none.
				FileOutputStream outStream = new FileOutputStream(new File(target));
				newbm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				Log.i("TAG", "3");
				outStream.flush();
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(this, "添加车标成功", Toast.LENGTH_SHORT).show();
			// Shows the dials again if MyApplication.myflag says they were on and re-reads the
			// speed choice, the same steps as initData.
			if (MyApplication.myflag) {
				dialView.setBigDialDegrees(0);// 仪表盘的初始角度
				dialView.invalidate();
				dialView.setVisibility(View.VISIBLE);

				dialView1.setBigDialDegrees(0);// 仪表盘的初始角度
				dialView1.invalidate();
				dialView1.setVisibility(View.VISIBLE);
				ybpFlag = true;
			}
			speedrate = MyApplication.speedflag;
			if (speedrate == 0) {
				fastPreview = false;
				speedUp = false;
				speed.setText("加速");
			} else if (speedrate == 100) {
				fastPreview = true;
				speedUp = true;
				speed.setText("加速一倍");
			} else if (speedrate == 200) {
				fastPreview = true;
				speedUp = true;
				speed.setText("加速两倍");
			}
		}

	}

	/**
	 * aPaint is set up once here as a 5-pixel stroke in light green, used for the arcs of both
	 * counter images; the second setColor replaces the first.
	 */
	private void init() {
		paint = new TextPaint();
		paint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(20);
		paint.setDither(true);
		paint.setAntiAlias(true);
		aPaint = new Paint();
		aPaint.setColor(Color.BLACK);
		aPaint.setColor(Color.argb(255, 123, 235, 163));
		aPaint.setTextSize(22);
		// 取得线条的宽度
		aPaint.setStrokeWidth(5);
		// 取得空心矩形 (画轮廓)
		aPaint.setStyle(Paint.Style.STROKE);
		aPaint.setDither(true); // 获取跟清晰的图像采样
		aPaint.setAntiAlias(true);
		textHeight = 20;
	}

	/**
	 * Draws one counter image for export: the R.drawable.t bitmap copied onto a same-size ARGB
	 * canvas, an arc and the value as text, written as value.png under the cache's TempPhotos
	 * directory. The returned path becomes an FFmpeg overlay input.
	 */
	private String initCounterResources(int value) {

		storagePath = new File(MyApplication.getInstance().getCacheFile() + "TempPhotos/");
		if (!storagePath.exists())
			storagePath.mkdirs();

		File file = new File(storagePath, value+".png");
		
			Drawable mCounterDrawable = this.getResources().getDrawable(R.drawable.t);
			Bitmap bitmapDrawables = ((BitmapDrawable) mCounterDrawable).getBitmap();
			int bitmapX = bitmapDrawables.getWidth();
			int bitmapY = bitmapDrawables.getHeight();
			Bitmap bitmapDrawable = Bitmap.createBitmap(bitmapX, bitmapY, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapDrawable);
			
			// The arc's box is inset 10 pixels on each side so the 5-pixel stroke stays inside the
			// bitmap.
			bgRectF = new RectF(10, 10, bitmapX - 10, bitmapY - 10);
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setDither(true); // 获取跟清晰的图像采样
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);

			// 将画布原图修改
			Rect src = new Rect(0, 0, bitmapX, bitmapX);
			Rect dst = new Rect(0, 0, bitmapX, bitmapX);
			canvas.drawBitmap(((BitmapDrawable) mCounterDrawable).getBitmap(), src, dst, mPaint);

			// 在画布基础之上写上表情字体
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(25);
			mPaint.getFontMetrics();
			// Sweep is value/30 degrees from a 150-degree start. The PNG is named after value, so
			// equal values write the same file.
			canvas.drawArc(bgRectF, 150, value/30, false, aPaint);
			// Text is centered horizontally, with its baseline 10 pixels below the vertical
			// middle.
			canvas.drawText(String.valueOf(value), bitmapX / 2, bitmapY / 2 + 10, mPaint);
			canvas.save();
			try {
				FileOutputStream outStream = new FileOutputStream(file);
				bitmapDrawable.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return file.toString();
	}

	/**
	 * Same drawing as initCounterResources on R.drawable.t1, differing only in how value sets the
	 * arc and in the file name.
	 */
	private String initCounterResources1(int value) {
		storagePath = new File(MyApplication.getInstance().getCacheFile() + "TempPhotos/");
		if (!storagePath.exists())
			storagePath.mkdirs();

		File file = new File(storagePath, value + "a" + ".png");
		
			Drawable mCounterDrawable = this.getResources().getDrawable(R.drawable.t1);
			Bitmap bitmapDrawables = ((BitmapDrawable) mCounterDrawable).getBitmap();
			int bitmapX = bitmapDrawables.getWidth();
			int bitmapY = bitmapDrawables.getHeight();
			Bitmap bitmapDrawable = Bitmap.createBitmap(bitmapX, bitmapY, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapDrawable);
			

			// Android measures the start angle clockwise from three o'clock, so 150 begins at the
			// lower left, and the 240-degree maximum ends at 390, the lower right.
			bgRectF = new RectF(10, 10, bitmapX - 10, bitmapY - 10);
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setDither(true); // 获取跟清晰的图像采样
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);

			// 将画布原图修改
			Rect src = new Rect(0, 0, bitmapX, bitmapX);
			Rect dst = new Rect(0, 0, bitmapX, bitmapX);
			canvas.drawBitmap(((BitmapDrawable) mCounterDrawable).getBitmap(), src, dst, mPaint);

			// 在画布基础之上写上表情字体
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(25);
			mPaint.getFontMetrics();
			// Here the sweep is value degrees directly, with callers capping it at 240. The extra
			// "a" in the file name keeps it apart from initCounterResources output for the same
			// value.
			canvas.drawArc(bgRectF, 150, value, false, aPaint);
			canvas.drawText(String.valueOf(value), bitmapX / 2, bitmapY / 2 + 10, mPaint);
			canvas.save();
			try {
				FileOutputStream outStream = new FileOutputStream(file);
				bitmapDrawable.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return file.toString();
	}

	/**
	 * Shows the bitmap in the show view and writes it as PNG data, under the name t.jpg, to the
	 * external storage root, deleting any earlier file first. The quality value 90 has no effect
	 * on PNG output.
	 */
	public void saveBitmap(Bitmap bm) {
		Log.e("TAG", "保存图片");
		show.setImageBitmap(bm);
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "t.jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			Log.i("TAG", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void startFunction() {
	}

	/**
	 * Each call builds a new player; prepareAsync returns at once and onPrepared starts playback.
	 * An IOException from setDataSource shows a toast and leaves the player unprepared.
	 */
	public void playVideo() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			mediaPlayer.setDataSource(pathString);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(EditVideoActivity.this, "加载视频错误！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same setup as playVideo, and it also sets seekBarAutoFlag and starts a progress thread right
	 * after the asynchronous prepare is requested.
	 */
	public void playVideo1() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			mediaPlayer.setDataSource(pathString);
			mediaPlayer.prepareAsync();
			seekBarAutoFlag = true;
			mediaPlayer.start();
			new Thread(runnable).start();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(EditVideoActivity.this, "加载视频错误！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Runs once the player is prepared: a recorded position makes playback restart from 0 and
	 * clears the record, so returning after onPause begins at the start. The seek bar's range is
	 * the duration in milliseconds, and each call starts another progress thread.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (Constants.playPosition >= 0) {// 有记录的播放位置时，回到开头并清除记录
			mediaPlayer.seekTo(0);
			Constants.playPosition = -1;// 归位为-1
		}
		seekBarAutoFlag = true;
		seekBar.setMax(mediaPlayer.getDuration());// 视频对应的滚动条
		videoTimeLong = mediaPlayer.getDuration();
		videoTimeString = getShowTime(videoTimeLong);
		vedioTiemTextView.setText("00:00:00" + "/" + videoTimeString);

		// 监听滚动条的改变及播放快进
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

		surfaceView.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		mediaPlayer.start();// 开始播放 
		mediaPlayer.setDisplay(surfaceHolder);
		new Thread(runnable).start();
		mediaPlayer.setScreenOnWhilePlaying(true);
		surfaceHolder.setKeepScreenOn(true);

	}

	/**
	 * Surface taps pause or resume only at normal speed and while playback has not ended; after
	 * the end, a tap reloads the source with a blocking prepare and starts over. The play button
	 * resumes only when a paused position was recorded.
	 */
	@Override
	public void onClick(View v) {// 视频画面的点击事件
		if (v == surfaceView && mediaPlayer != null) {
			if (completeFlag) {
				if (speedrate == 0) {
					if (mediaPlayer.isPlaying()) {// 如果在点击视频画面时，是播放状态，则暂停播放，并且记录播放位置
						Constants.playPosition = mediaPlayer.getCurrentPosition();
						seekBarAutoFlag = true;
						mediaPlayer.pause();

						play.setVisibility(View.VISIBLE);
					} else {// 暂停状态下点击画面，会根据Constants.playPosition继续播放
						if (Constants.playPosition >= 0) {
							seekBarAutoFlag = true;
							mediaPlayer.seekTo(Constants.playPosition);
							mediaPlayer.start();
							play.setVisibility(View.GONE);
							Constants.playPosition = -1;// 归位
						}
					}
				}
			} else {
				play.setVisibility(View.GONE);
				completeFlag = true;
				mediaPlayer.stop();
				mediaPlayer.reset();
				try {
					mediaPlayer.setDataSource(pathString);
					mediaPlayer.prepare();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mediaPlayer.start();
			}
		}

		if (v == replayButton) {// 重新播放
			if (mediaPlayer != null) {
				// Replay seeks to 0 and sets the bar to 0; with no player yet it starts a fresh
				// one through playVideo.
				mediaPlayer.seekTo(0);
				seekBar.setProgress(0);
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			} else {
				playVideo();
			}
		}

		if (v == playButton) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					Constants.playPosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
					playButton.setText("播放");
				} else {
					if (Constants.playPosition >= 0) {
						mediaPlayer.seekTo(Constants.playPosition);
						mediaPlayer.start();
						playButton.setText("暂停");
						Constants.playPosition = -1;
					}
				}
			}
		}
	}

	/**
	 * Playback ended: the bar is filled to the duration, completeFlag is cleared so the next
	 * surface tap reloads, and the play overlay is shown.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("TAG", "wan");
		seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));
		completeFlag = false;
		play.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.e("text", "onBufferingUpdate-->" + percent);
	}

	/**
	 * 播放器的监听
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Each known what or extra code gets a toast with its constant name. Returning false means
		// the error is not handled here, so MediaPlayer goes on to call onCompletion.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Toast.makeText(EditVideoActivity.this, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Toast.makeText(EditVideoActivity.this, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			Toast.makeText(EditVideoActivity.this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			Toast.makeText(EditVideoActivity.this, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Toast.makeText(EditVideoActivity.this, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", Toast.LENGTH_SHORT)
					.show();
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			Toast.makeText(EditVideoActivity.this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			Toast.makeText(EditVideoActivity.this, "MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Also runs for setProgress calls from the progress loop, which is how slot messages reach the
	 * dials during normal playback as well as while dragging.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener { // 滚动事件监听类
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (progress >= 0) {
				if (fromUser) {
					mediaPlayer.seekTo(progress);
				}

				// Progress 0 resets the slot counter, so after a replay slot 0 is sent again:
				// 0/5000 = 0 differs from nextSlot - 1 = -1.
				if (progress == 0) {
					nextSlot = 0;
				}
				// Fires once per 5-second slot. When progress enters a slot other than the last one
				// sent (nextSlot - 1), that slot is sent, then nextSlot moves past it. For progress
				// 5300 with nextSlot = 1, slot 1 is sent and nextSlot = 5300/5000 + 1 = 2, so the next
				// message comes at 10000 ms; a drag to 12000 sends slot 2 at once.
				if (progress / 5000 != nextSlot - 1) {
					if (ybpFlag) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("i", progress / 5000);
						message.setData(bundle);
						message.what = 200;
						handler.sendMessage(message);
					}
					nextSlot = progress / 5000 + 1;
				}
				// The time label is updated on every change, drags included.
				vedioTiemTextView.setText(getShowTime(progress) + "/" + videoTimeString);

			}
		}

	}

	/**
	 * Busy-loops while seekBarAutoFlag is set. At normal speed it copies the player position into
	 * the bar. In fast preview it seeks to position, sleeps 50 ms and adds speedrate; at speedrate
	 * 100 a 10,000 ms clip takes about 100 ticks, roughly 5 seconds. Reaching the duration stops
	 * the loop and sends 202.
	 */
	private Runnable runnable = new Runnable() { // 滚动条改变 线程类
		@Override
		public void run() {
			try {
				while (seekBarAutoFlag) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						if (!fastPreview) {
							seekBar.setProgress(mediaPlayer.getCurrentPosition());
							position = 0;
						} else {
							seekBar.setProgress(position);
							mediaPlayer.seekTo(position);
							try {
								Thread.sleep(50);
								position = position + speedrate;
								if (position >= videoTimeLong) {
									position = 0;
									seekBarAutoFlag = false;
									Message message = new Message();
									message.what = 202;
									handler.sendMessage(message);

								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	};


	/**
	 * Bound to the thread that creates the activity. Message 200 turns the dials to speed sample
	 * i, 201 uses the sample before i unscaled, 202 shows the end of a fast preview, and 1 and 2
	 * start MergeVideos on files.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				if (!(entity == null)) {
					if (entity.getState() == 200) {
						if (entity.getData() != null) {
							// nextSlot is set to i + 1 right after the message is sent, so unless
							// a newer slot came first this checks that sample i exists; otherwise
							// both dials go to 0.
							if (entity.getData().size() >= nextSlot) {
								// At normal speed dialView gets speed + 1 degrees and dialView1 30
								// times that. At other speeds the speed is scaled by
								// speedrate/100*2, which is 2 or 4: speed 50 at speedrate 100
								// gives 101 and 3060, while speed 70 at 200 reaches 280, so the
								// dials stop at 240 and 7200.
								if (speedrate == 0) {
									dialView.setBigDialDegrees(Integer
											.parseInt(entity.getData().get(msg.getData().getInt("i")).getSpeed()) + 1);
									dialView.invalidate();

									dialView1.setBigDialDegrees(30 * (Integer.parseInt(entity.getData()
											.get(msg.getData().getInt("i")).getSpeed()) + 1));
									dialView1.invalidate();
								} else if (Integer.parseInt(
										entity.getData().get(msg.getData().getInt("i")).getSpeed())
										* (speedrate / 100 * 2) >= 240) {
									dialView.setBigDialDegrees(240);
									dialView.invalidate();

									dialView1.setBigDialDegrees(240 * 30);
									dialView1.invalidate();
								} else {
									dialView.setBigDialDegrees(
											Integer.parseInt(entity.getData().get(msg.getData().getInt("i")).getSpeed())
													* (speedrate / 100 * 2) + 1);
									dialView.invalidate();

									dialView1.setBigDialDegrees(30 * (Integer.parseInt(entity.getData()
											.get(msg.getData().getInt("i")).getSpeed()) + 1) * (speedrate / 100 * 2));
									dialView1.invalidate();
								}

							} else {
								dialView.setBigDialDegrees(0);
								dialView.invalidate();

								dialView1.setBigDialDegrees(0);
								dialView1.invalidate();
							}
						}
					}
				}
				break;
			// Uses the sample before i, with no scaling and no +1 offset.
			case 201:
				if (!(entity == null)) {
					if (entity.getState() == 200) {
						if (entity.getData() != null) {
							if (entity.getData().size() >= nextSlot) {
								dialView.setBigDialDegrees(
										Integer.parseInt(entity.getData().get(msg.getData().getInt("i") - 1).getSpeed()));
								dialView.invalidate();

								dialView1.setBigDialDegrees(
										Integer.parseInt(entity.getData().get(msg.getData().getInt("i") - 1).getSpeed()));
								dialView1.invalidate();
							} else {
								dialView.setBigDialDegrees(0);
								dialView.invalidate();

								dialView1.setBigDialDegrees(0);
								dialView1.invalidate();
							}
						}
					}

				}
				break;
			case 202:
				// Same end state onCompletion sets, here for a fast preview that has reached the
				// duration.
				seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));
				completeFlag = false;
				play.setVisibility(View.VISIBLE);
				break;
			// TrimmVideo sends 1 from the multi-piece path when files reaches pieceCount and 2
			// from the single-piece path; both merge the same list.
			case 1:
				mergeVideos = new MergeVideos(workingPath, files).execute();
				break;
			case 2:
				mergeVideos = new MergeVideos(workingPath, files).execute();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Clears ImportVideoPath, restores the dials if add_car_flag is still set, and calls getspeed
	 * again. Once MyApplication.timestamp holds a nonzero value, getspeed takes its timestamp
	 * branch instead of parsing the file name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.ImportVideoPath = null;
		if (MyApplication.add_car_flag) {
			dialView.surfaceCreate();
			dialView1.surfaceCreate();
			Log.i("TAG", "1");
			dialView.setBigDialDegrees(0);// 仪表盘的初始角度
			dialView.invalidate();
			dialView.setVisibility(View.VISIBLE);

			dialView1.setBigDialDegrees(0);// 仪表盘的初始角度
			dialView1.invalidate();
			dialView1.setVisibility(View.VISIBLE);
			ybpFlag = true;
			MyApplication.add_car_flag = false;
		}
		MyApplication.add_car_flag = false;
		getspeed();
	}

	/**
	 * Records the position and stops the progress loop when playing. If the surface is then
	 * destroyed, the player is released and the next onPrepared sees the record and restarts from
	 * 0.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				Constants.playPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
				seekBarAutoFlag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the position is saved, into Constants rather than outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mediaPlayer != null) {
			Constants.playPosition = mediaPlayer.getCurrentPosition();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Same release steps as Destory; playPosition goes back to -1 so the next screen starts
	 * without a recorded position.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mediaPlayer != null) {
				seekBarAutoFlag = false;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				Constants.playPosition = -1;
				mediaPlayer.release();
				mediaPlayer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats a millisecond count through Calendar and SimpleDateFormat in the default time zone;
	 * the hh:mm:ss pattern is used only past 60 minutes. For 75,000 ms the test gives 1 minute, so
	 * mm:ss is used.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getShowTime(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		SimpleDateFormat dateFormat = null;
		if (milliseconds / 1000 / 60 > 60) {
			dateFormat = new SimpleDateFormat("hh:mm:ss");
		} else {
			dateFormat = new SimpleDateFormat("mm:ss");
		}
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * 播放器View的回调函数
	 * 
	 */
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		/**
		 * Playback can start only once the surface exists to display on.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			playVideo();
		}

		/**
		 * Leaving the screen destroys the surface; the player is released and nulled here, and the
		 * next surface creation builds a new one.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 截取视频帧保存到 /shen/ 目录并弹框显示，需要读写内存卡的权限
	 */
	public void savaScreenShot(long times) {
		// Takes the frame nearest a sync point at times milliseconds (getFrameAtTime takes
		// microseconds), saves it as a JPEG named by the current time in a shen folder on external
		// storage, or the data directory when none is mounted, and shows it in a dialog. If that
		// folder is missing, createNewFile throws, isSave stays false and no dialog appears.
		String path = null;
		String fileName = null;
		boolean isSave = false;
		if (times >= 0) {
			try {
				Uri.parse("http://183.61.13.14/vmind.qqvideo.tc.qq.com/x0200hkt1cg.p202.1.mp4");
				MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(pathString);// 视频的地址
				String timeString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				Long timelong = Long.parseLong(timeString) * 1000;
				long l = (timelong * times) / mediaPlayer.getDuration();
				Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(times * 1000,
						MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				mediaMetadataRetriever.release();

				// 保存到文件
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					path = Environment.getExternalStorageDirectory().getPath();
				} else {
					path = Environment.getDataDirectory().getPath();
				}
				Long filenameString = Calendar.getInstance().getTimeInMillis();
				fileName = filenameString + ".jpg";
				File file = new File(path + "/shen/" + fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				isSave = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isSave) {
				ImageView imageView = new ImageView(EditVideoActivity.this);// 存图片的
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setImageBitmap(BitmapFactory.decodeFile(path + "/shen/" + fileName));
				new AlertDialog.Builder(EditVideoActivity.this).setView(imageView).show();
			}

		}
	}

	public void changeVideoSize() {
		mediaPlayer.getVideoWidth(); // 获取当前视频的宽
		mediaPlayer.getVideoHeight(); // 获取当前视频的高

	}

	/**
	 * 获得sd卡路径
	 * 
	 * @return sd卡根目录，不存在时为空字符串
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir != null ? sdDir.toString() : "";
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Deletes depth-first so each directory is empty when its own delete runs; a path that is
	 * neither file nor directory is ignored.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null && childFiles.length != 0) {
				for (int i = 0; i < childFiles.length; i++) {
					delete(childFiles[i]);
				}
				file.delete();
				return;
			}
			file.delete();
		}
	}

	/**
	 * First export stage. The logo, speed and plain stages replace its dialog with their own, and
	 * the dial path closes it in MergeVideos.
	 */
	private class ZipVideos extends AsyncTask<String, Integer, String> {

		private ArrayList<String> videosToMerge;
		private String workingPath;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(EditVideoActivity.this, "正在保存视频编辑信息,该操作耗时较长", "请稍等.......",
					true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i("TAG", "1");
			String path = null;
			Log.i("TAG", String.valueOf(videoTimeLong / 1000));
			// Sound is kept only for clips over 60 seconds at normal speed: 90,000 ms at speedrate
			// 0 gives 90 and keeps it, while any sped-up export sets close_video_voice. The int
			// cast applies to the millisecond value before the division.
			if ((int) videoTimeLong / 1000 > 60 && speedrate == 0) {
				MyApplication.close_video_voice = false;
				Log.i("TAG", "a1");
			} else {
				MyApplication.close_video_voice = true;
				Log.i("TAG", "a2");
			}
			MyApplication.addActivity(EditVideoActivity.this);
			storagePath = new File(MyApplication.getInstance().getCacheFile() + "TempVideos/");
			if (!storagePath.exists())
				storagePath.mkdirs();
			// Re-encodes to 480x270 at 20 fps only when zipFlag is set. pathString and the returned
			// path change only on success; a failed run goes on with the source.
			if (MyApplication.zipFlag) {
				Log.i("TAG", "2");
				storagePath = new File(MyApplication.getInstance().getCacheFile() + "TempVideos/");
				if (!storagePath.exists())
					storagePath.mkdirs();
				File mVideoPath = new File(storagePath,
						String.valueOf(System.currentTimeMillis()) + ".mp4");
				if (UtilityAdapter.FFmpegRun("",
						"ffmpeg -y -i " + quoteArg(pathString)
								+ " -s 480x270 -r 20 -c:v libx264 -preset faster -c:a copy "
								+ "-me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 1024k -pix_fmt yuv420p "
								+ mVideoPath.toString()) == 0) {
					pathString = mVideoPath.toString();
					Log.i("TAG", "go");
					Log.i("TAG", "success");
					path = mVideoPath.toString();
				} else {
					Log.i("TAG", "go1");
					Log.i("TAG", "fail");
					path = pathString;
				}
			} else {
				Log.i("TAG", "3");
				path = pathString;
			}

			return path;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			Log.i("TAG", "4");
			// With the dials on, ybpFlag is cleared and speed data decides: without it the logo,
			// speed and plain chains are chosen as below, and with it startEncoding cuts and
			// overlays pieces. Without the dials the order is logo first, then speed, then plain.
			if (ybpFlag) {
				Log.i("TAG", "5");
				ybpFlag = false;
				if (entity == null) {
					if (!ybpFlag && carflag) {
						zipFVideo = new ZipFVideos().execute();
					} else if (!ybpFlag && !carflag && speedUp) {
						zipSVideos = new ZipSVideos().execute();
					}
					else {
						zipZVideos = new ZipZVideos().execute();
						
					}
				} else {
					 startEncoding(value);
				}

			} else if (!ybpFlag && carflag) {
				zipFVideo = new ZipFVideos().execute();
			} else if (!ybpFlag && !carflag && speedUp) {
				Log.i("TAG", "a02");
				zipSVideos = new ZipSVideos().execute();
			} else if (!ybpFlag && !carflag && !speedUp) {
				Log.i("TAG", "go2");
				zipZVideos = new ZipZVideos().execute();
			}
		}

	}
	/**
	 * Logo stage: reduces the video to 480x270 at 10 fps and 600k unless MyApplication.zipFlag
	 * shows it was already reduced, keeps the source when FFmpeg fails, then sets zipFlag and
	 * starts add_Flag_Videos. zipFlag is global, so it stays set for later exports.
	 */
	private class ZipFVideos extends AsyncTask<String, Integer, String> {

		private ArrayList<String> videosToMerge;
		private String workingPath;

		@Override
		protected void onPreExecute() {
			// Replaces the dialog ZipVideos showed, so closing this one leaves none open.
			progressDialog.dismiss();
			progressDialog = ProgressDialog.show(EditVideoActivity.this, "正在保存视频编辑信息,该操作耗时较长", "请稍等.......",
					true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			if (!MyApplication.zipFlag) {

				String TempPath = MyApplication.getInstance().getCacheFile() + "TempVideos/" + String.valueOf(System.currentTimeMillis())
						+ ".mp4";
				Log.i("TAG", "ffmpeg -y -i " + pathString
						+ " -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy "
						+ "-me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 600k -pix_fmt yuv420p "
						+ TempPath.toString());
				if (UtilityAdapter.FFmpegRun("",
						"ffmpeg -y -i " + quoteArg(pathString)
								+ " -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy "
								+ "-me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 600k -pix_fmt yuv420p "
								+ TempPath.toString()) == 0) {
					pathString = TempPath.toString();
					Log.i("TAG", "go");
					Log.i("TAG", "success");
				} else {
					Log.i("TAG", "go1");
					Log.i("TAG", "fail");
				}
				path = pathString;
			} else {
				path = pathString;
			}

			return path;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			MyApplication.zipFlag = true;
			add_flag_Video = new add_Flag_Videos().execute();
		}

	}
	/**
	 * Overlays the logo PNG at (flagPosition, 0) on pathString, then either runs a speed pass or
	 * opens the preview directly. The preview is started and the activity finished from the
	 * background thread; onPostExecute only closes the dialog.
	 */
	private class add_Flag_Videos extends AsyncTask<String, Integer, String> {

		private ArrayList<String> videosToMerge;
		private String workingPath = "/storage/emulated/0/DCIM/WeChatJuns";

		@Override
		protected void onPreExecute() {
			Log.i("TAG", "1");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			File storagePath = new File(workingPath);
			storagePath.mkdirs();
			long tsLong = new Date().getTime();
			String ts = tsLong + "";
			String TempFVideo = MyApplication.getInstance().getCacheFile() + "TempVideos/" + String.valueOf(System.currentTimeMillis())
					+ ".mp4";
			Log.i("TAG", TempFVideo);
			if (UtilityAdapter.FFmpegRun("",
					"ffmpeg -i " + quoteArg(pathString) + " -i " + quoteArg(target) + " -filter_complex \"overlay=x=" + flagPosition
							+ ":y=0\" -f mp4 " + TempFVideo.toString()) == 0) {
				Log.i("TAG", "successf");
				if (speedUp) {
					storagePath = new File(MyApplication.getInstance().getCacheFile() + "TempVideos/");
					
					if (!storagePath.exists())
						storagePath.mkdirs();

					File TempSpeedVideo = new File(storagePath, String.valueOf(System.currentTimeMillis()) + ".mp4");
					Log.i("TAG", TempSpeedVideo.toString());
					Log.i("TAG",
							"ffmpeg -i " + TempFVideo + " -ss 0 -t " + (videoTimeLong / 2000 + 1)
									+ " -vcodec copy -acodec copy " + TempSpeedVideo.toString());
					String cmd = null;
					// speedrate 100 halves timestamps with setpts=0.5*PTS and doubles audio tempo
					// with one atempo=2.0; 200 uses 0.25 and two chained atempo=2.0 filters for 4x
					// audio.
					if (speedrate == 100) {
						cmd = "ffmpeg -i " + TempFVideo
								+ " -filter_complex \"[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]\" -map \"[v]\""
								+ " -map \"[a]\" " + TempSpeedVideo.toString();
					} else if (speedrate == 200) {
						cmd = "ffmpeg -i " + TempFVideo
								+ " -filter_complex \"[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]\" -map \"[v]\""
								+ " -map \"[a]\" " + TempSpeedVideo.toString();
					}
					// If the speed pass fails nothing more happens here, and onPostExecute only
					// closes the dialog.
					if (UtilityAdapter.FFmpegRun("", cmd) == 0) {
						Log.i("TAG", "successp");
						Log.i("TAG", "gg22");
						saveMediaObject(mMediaObject);
						Intent intent = new Intent(EditVideoActivity.this, MediaPreviewActivity.class);
						// The bundle starts from this screen's own extras. MediaPreviewActivity
						// gets the object file path, the MediaObject's temp output path, the
						// finished video as mVideoTempPath, inFlag "0" and the import flag; every
						// chain fills it the same way.
						Bundle bundle = getIntent().getExtras();
						if (bundle == null) {
							bundle = new Bundle();
						}
						Log.i("TAG", "gg2");
						bundle.putString("obj", mMediaObject.getObjectFilePath());
						bundle.putString("output", mMediaObject.getOutputTempVideoPath());
						bundle.putString("mVideoTempPath", TempSpeedVideo.toString());
						bundle.putString("inFlag", "0");
						bundle.putBoolean("extra_media_import_video", true);
						intent.putExtras(bundle);

						startActivity(intent);
						Destory();
						finish();
						
					}
				} else {
					Log.i("TAG", "gg21");
					saveMediaObject(mMediaObject);
					Intent intent = new Intent(EditVideoActivity.this, MediaPreviewActivity.class);
					Bundle bundle = getIntent().getExtras();
					if (bundle == null) {
						bundle = new Bundle();
					}
					Log.i("TAG", "gg2");
					bundle.putString("obj", mMediaObject.getObjectFilePath());
					bundle.putString("output", mMediaObject.getOutputTempVideoPath());
					bundle.putString("mVideoTempPath", TempFVideo.toString());
					bundle.putString("inFlag", "0");
					bundle.putBoolean("extra_media_import_video", true);
					intent.putExtras(bundle);
					startActivity(intent);
					Destory();
					finish();
					
					
				}
			}	

			String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
			mFileName += "/output.mp4";

			return mFileName;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			progressDialog.dismiss();
		}

	}
	
	/**
	 * Speed-only pass on pathString with the same filters as the other chains; the dialog is
	 * closed in the background on both outcomes, and a failure leaves the user on this screen.
	 */
	private class SpeedVideos extends AsyncTask<String, Integer, String> {

		private ArrayList<String> videosToMerge;
		private String workingPath = "/storage/emulated/0/DCIM/WeChatJuns";

		@Override
		protected void onPreExecute() {
			Log.i("TAG", "1");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			File storagePath = new File(workingPath);
			storagePath.mkdirs();
			long tsLong = new Date().getTime();
			String ts = tsLong + "";

			String TempSpeedVideo = MyApplication.getInstance().getCacheFile() + "TempVideos/"
					+ String.valueOf(System.currentTimeMillis()) + ".mp4";
			Log.i("TAG", TempSpeedVideo);
			Log.i("TAG", "ffmpeg -i " + pathString
					+ " -filter_complex \"[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]\" -map \"[v]\""
					+ " -map \"[a]\" " + TempSpeedVideo);
			String cmd = null;
			if (speedrate == 100) {
				cmd = "ffmpeg -i " + quoteArg(pathString)
						+ " -filter_complex \"[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]\" -map \"[v]\""
						+ " -map \"[a]\" " + TempSpeedVideo.toString();
			} else if (speedrate == 200) {
				cmd = "ffmpeg -i " + quoteArg(pathString)
						+ " -filter_complex \"[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]\" -map \"[v]\""
						+ " -map \"[a]\" " + TempSpeedVideo.toString();
			}
			if (UtilityAdapter.FFmpegRun("", cmd) == 0) {
				progressDialog.dismiss();
				saveMediaObject(mMediaObject);
				Intent intent = new Intent(EditVideoActivity.this, MediaPreviewActivity.class);
				Bundle bundle = getIntent().getExtras();
				if (bundle == null) {
					bundle = new Bundle();
				}
				Log.i("TAG", "gg2");
				bundle.putString("obj", mMediaObject.getObjectFilePath());
				bundle.putString("output", mMediaObject.getOutputTempVideoPath());
				bundle.putString("mVideoTempPath", TempSpeedVideo);
				bundle.putString("inFlag", "0");
				bundle.putBoolean("extra_media_import_video", true);
				intent.putExtras(bundle);

				startActivity(intent);
				Destory();
				finish();
			} else {
				progressDialog.dismiss();
				Log.i("TAG", "fail");
			}

			String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
			mFileName += "/output.mp4";

			return mFileName;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
		}

	}

	/**
	 * Speed stage without dials or logo: reduces the video unless zipFlag is set, then sets
	 * zipFlag and starts SpeedVideos. SpeedVideos reads pathString, not this task's result, so a
	 * failed reduce goes on with the unreduced source.
	 */
	private class ZipSVideos extends AsyncTask<String, Integer, String> {

		private ArrayList<String> videosToMerge;
		private String workingPath;

		@Override
		protected void onPreExecute() {
			// Replaces the dialog ZipVideos showed, so closing this one leaves none open.
			progressDialog.dismiss();
			progressDialog = ProgressDialog.show(EditVideoActivity.this, "正在保存视频编辑信息,该操作耗时较长", "请稍等.......",
					true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			if (!MyApplication.zipFlag) {

				Log.i("TAG", "a2");
				String TempPath = MyApplication.getInstance().getCacheFile() + "TempVideos/" + String.valueOf(System.currentTimeMillis())
						+ ".mp4";
				Log.i("TAG", "a3");
				Log.i("TAG", "ffmpeg -y -i " + pathString
						+ " -s 480x270 -r 20 -c:v libx264 -preset faster -c:a copy "
						+ "-me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 1024k -pix_fmt yuv420p "
						+ TempPath.toString());
				if (UtilityAdapter.FFmpegRun("",
						"ffmpeg -y -i " + quoteArg(pathString)
								+ " -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy "
								+ "-me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 600k -pix_fmt yuv420p "
								+ TempPath.toString()) == 0) {
					pathString = TempPath.toString();
					Log.i("TAG", "go");
					Log.i("TAG", "success");
					path = TempPath.toString();
				} else {
					Log.i("TAG", "fail");
					path = TempPath.toString();
				}
			} else {
				path = pathString;
			}

			return path;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			MyApplication.zipFlag = true;
			speedVideos = new SpeedVideos().execute();
		}

	}

	/**
	 * Plain stage with no dials, logo or speed: produces the reduced file, or reuses pathString
	 * when zipFlag is set, and opens the preview with it; onPostExecute then sets zipFlag.
	 */
	private class ZipZVideos extends AsyncTask<String, Integer, String> {

		private ArrayList<String> videosToMerge;
		private String workingPath;

		@Override
		protected void onPreExecute() {
			// Replaces the dialog ZipVideos showed, so closing this one leaves none open.
			progressDialog.dismiss();
			progressDialog = ProgressDialog.show(EditVideoActivity.this, "正在保存视频编辑信息,该操作耗时较长", "请稍等.......",
					true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			{

				// With zipFlag set, ZipVideos has already reduced pathString: it goes to the preview.
				String TempPath = MyApplication.zipFlag ? pathString : MyApplication.getInstance().getCacheFile() + "TempVideos/" + String.valueOf(System.currentTimeMillis())
						+ ".mp4";
				if (MyApplication.zipFlag || UtilityAdapter.FFmpegRun("",
						"ffmpeg -y -i " + quoteArg(pathString)
								+ " -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy "
								+ "-me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 600k -pix_fmt yuv420p "
								+ TempPath.toString()) == 0) {
					progressDialog.dismiss();
					saveMediaObject(mMediaObject);
					Intent intent = new Intent(EditVideoActivity.this, MediaPreviewActivity.class);
					Bundle bundle = getIntent().getExtras();
					if (bundle == null) {
						bundle = new Bundle();
					}
					Log.i("TAG", "gg2");
					bundle.putString("obj", mMediaObject.getObjectFilePath());
					bundle.putString("output", mMediaObject.getOutputTempVideoPath());
					bundle.putString("mVideoTempPath", TempPath.toString());
					bundle.putString("inFlag", "0");
					bundle.putBoolean("extra_media_import_video", true);
					intent.putExtras(bundle);

					startActivity(intent);
					Destory();
					finish();
					
				} else {
					progressDialog.dismiss();
					Log.i("TAG", "go1");
					Log.i("TAG", "fail");
				}
				path = TempPath;
			}

			return path;
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			MyApplication.zipFlag = true;
		}

	}

	/**
	 * Stops and releases the player and ends the progress loop; each export path calls it just
	 * before finish().
	 */
	public void Destory() {
		try {
			if (mediaPlayer != null) {
				seekBarAutoFlag = false;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				Constants.playPosition = -1;
				mediaPlayer.release();
				mediaPlayer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only 0, 100 or 200. It has two uses: speedrate/100*2 gives the scale factor 2 or 4 for dial
	 * and counter speeds, and in fast preview it is the milliseconds added per 50 ms tick, so 100
	 * plays about 2x and 200 about 4x.
	 */
	private int speedrate;

	/**
	 * Serializes the string with ObjectOutputStream into the app-private file named file,
	 * replacing earlier contents since MODE_PRIVATE does not append.
	 */
	public void fileSave3(String OAuth_1) {
		try {

			// 打开一个文件输出流，其中指定了要写入的文件名称
			FileOutputStream fos = this.openFileOutput("file", MODE_PRIVATE);

			// 创建一个对象输出流，并将文件输出流作为对象输出流的参数传递进该输出流中
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			// 调用writeObject方法将String对象写入到文件输出流
			oos.writeObject(OAuth_1);

			// 关闭对象输出流
			oos.close();

			// 关闭文件输出流
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 视频的秒数：播放器准备好之前从文件读 */
	private long videoSeconds() {
		// If the retriever fails, falls back to videoTimeLong, which is 0 before onPrepared. A
		// 23,500 ms clip gives 23 seconds.
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(pathString);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			retriever.release();
			return Long.parseLong(duration) / 1000;
		} catch (Exception e) {
			return videoTimeLong / 1000;
		}
	}

	private void getspeed() {
		// A nonzero MyApplication.timestamp is reused; a cut's startTime is added to it once, as
		// getspeed runs on every onResume. The track asked for covers the whole clip.
		if (MyApplication.timestamp != 0) {
			Log.i("TAG", "tfull");
			// The request window runs from op_time to 20 seconds past the clip's end. With
			// timestamp 1,000,000, startTime 30 and a 23-second clip, op_time is 1,000,030 and
			// end_time 1,000,073; timestamp then becomes 1,000,030 and startTime 0.
			RequestParams params = createParams();
			params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", ""));
			params.put("op_time", String.valueOf(MyApplication.timestamp + MyApplication.startTime));
			params.put("end_time", String.valueOf(MyApplication.timestamp + MyApplication.startTime + videoSeconds() + 20));
			Log.i("TAG", String.valueOf(MyApplication.timestamp));
			Log.i("TAG", String.valueOf(MyApplication.startTime));
			Log.i("TAG", String.valueOf(MyApplication.timestamp + MyApplication.startTime));
			Log.i("TAG", String.valueOf(MyApplication.timestamp + MyApplication.startTime + videoTimeLong / 1000 + 20));
			MyApplication.timestamp = MyApplication.timestamp + MyApplication.startTime;
			MyApplication.startTime = 0;
			MyHttpClient.post("app_get_time_position_list/", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content = new String(responseBody);
					// Every successful reply first drops the old entity. Here the parse comes
					// before the code check, and entity is nulled again when the code is not "200"
					// or data is null; any exception leaves it null and is not reported.
					if (!(entity == null)) {
						entity = null;
					}
					try {
						Log.i("TAG", content);

						jsonObject = new JSONObject(content);

						entity = JSON.parseObject(content, Speed.class);
						if ("200".equals(jsonObject.getString("code"))) {
							if (!(entity.getData() == null)) {
							} else {
								entity = null;
								ToastUtil.showMessage("暂无速度数据!");
							}
						} else {
							entity = null;
							ToastUtil.showMessage("暂无速度数据!");
						}
					} catch (Exception e) {
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		} else {
			// File-name branch: the extension and directories are stripped and the name split on
			// underscores. f[1] must be all digits or the screen closes with a toast, and a name
			// without an underscore closes it too.
			String TpathString = getFileNameNoEx(pathString);
			Log.i("TAG", "tnull");
			long tl = 0;
			String s = new File(TpathString.trim()).getName();
			Log.i("TAG", s);
			if (s.contains("_")) {
				String[] f = s.split("_");
				for (int j = 0; j < f.length; j++) {
					Log.i("TAG", f[j]);
				}
				if (!IsNum(f[1])) {
					Toast.makeText(EditVideoActivity.this, "视频名格式不正确", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Log.i("TAG", f[1]);
					// Form date_seconds: f[0] holds yyyyMMdd digits and f[1] the seconds since
					// midnight. 3725 is formatted in UTC as " 01:02:05", appended to f[0] and
					// parsed in the local zone, giving epoch seconds for that local time.
					if (IsNum(f[0]) && IsNum(f[1])) {
						SimpleDateFormat time = new SimpleDateFormat(" HH:mm:ss");
						time.setTimeZone(TimeZone.getTimeZone("UTC"));
						String date = time.format(new Date((Integer.parseInt(f[1]) * 1000)));
						StringBuffer stringBuffer = new StringBuffer(f[0]);
						stringBuffer.append(date);
						Log.i("TAG", date);
						DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
						Date d;
						try {
							Log.i("TAG", new String(stringBuffer));
							d = df.parse(new String(stringBuffer));
							Calendar cal = Calendar.getInstance();
							cal.setTime(d);
							long timestamp = (cal.getTimeInMillis()) / 1000;
							tl = timestamp;
							Log.i("TAG", String.valueOf(timestamp));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						RequestParams params = createParams();
						params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", ""));
						params.put("op_time", String.valueOf(tl));
						params.put("end_time", String.valueOf(videoSeconds() + tl + 20));
						// Storing tl makes later getspeed calls use the timestamp branch.
						MyApplication.timestamp = tl;
						MyHttpClient.post("app_get_time_position_list/", params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								Log.i("TAG", "2");
								String content = new String(responseBody);
								if (!(entity == null)) {
									entity = null;
								}
								try {
									Log.i("TAG", content);
									jsonObject = new JSONObject(content);
									jsonObject.getString("code");
									jsonObject.getString("data");
									jsonObject.getString("message");
									Log.i("TAG", "c1");

									if ("200".equals(jsonObject.getString("code"))) {
										entity = JSON.parseObject(content, Speed.class);
										Log.i("TAG", "c3");
										if (!(entity.getData() == null)) {
											Log.i("TAG", "c4");
											Log.i("TAG", "full");
										} else {
											entity = null;
											ToastUtil.showMessage("暂无速度数据!");
										}
									} else {
										entity = null;
										ToastUtil.showMessage("暂无速度数据!");
									}
								} catch (Exception e) {
								}
								Log.i("TAG", "c2");
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									Throwable error) {
								Log.i("TAG", "1");
							}
						});
					} else if (f.length > 2 && IsNum(f[1]) && IsNum(f[2])) {
						Log.i("TAG", f[2]);
						SimpleDateFormat time = new SimpleDateFormat(" HH:mm:ss");
						time.setTimeZone(TimeZone.getTimeZone("UTC"));
						String date = time.format(new Date((Integer.parseInt(f[2]) * 1000)));
						StringBuffer stringBuffer = new StringBuffer(f[1]);
						stringBuffer.append(date);
						Log.i("TAG", date);
						DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
						Date d;
						try {
							Log.i("TAG", new String(stringBuffer));
							d = df.parse(new String(stringBuffer));
							Calendar cal = Calendar.getInstance();
							cal.setTime(d);
							long timestamp = (cal.getTimeInMillis()) / 1000;
							tl = timestamp;
							Log.i("TAG", String.valueOf(timestamp));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						RequestParams params = createParams();
						params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", ""));
						params.put("op_time", String.valueOf(tl));
						params.put("end_time", String.valueOf(videoSeconds() + tl + 20));
						MyApplication.timestamp = tl;
						MyHttpClient.post("app_get_time_position_list/", params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								Log.i("TAG", "2");
								String content = new String(responseBody);
								if (!(entity == null)) {
									entity = null;
								}
								try {
									Log.i("TAG", content);
									jsonObject = new JSONObject(content);
									jsonObject.getString("code");
									jsonObject.getString("data");
									jsonObject.getString("message");
									Log.i("TAG", "c1");

									if ("200".equals(jsonObject.getString("code"))) {
										entity = JSON.parseObject(content, Speed.class);
										Log.i("TAG", "c3");
										if (!(entity.getData() == null)) {
											Log.i("TAG", "c4");
											Log.i("TAG", "full");
										} else {
											entity = null;
											ToastUtil.showMessage("暂无速度数据!");
										}
									} else {
										entity = null;
										ToastUtil.showMessage("暂无速度数据!");
									}
								} catch (Exception e) {
								}
								Log.i("TAG", "c2");
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									Throwable error) {
								Log.i("TAG", "1");
							}
						});
					}
				}
			} else {
				Toast.makeText(EditVideoActivity.this, "视频名格式不正确", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Wraps a path in double quotes so a path with spaces stays one argument in the FFmpeg command
	 * string.
	 */
	private static String quoteArg(String arg) {
		return "\"" + arg + "\"";
	}

	/**
	 * Cuts at the last dot anywhere in the string, so for a file without an extension a dot in a
	 * directory name is where it cuts; "/x/clip_12.mp4" gives "/x/clip_12". Null or empty input is
	 * returned unchanged.
	 */
	public String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * 功能：判断字符串是否为数字
	 * 
	 * @param src
	 * @return 全部为数字时返回true
	 */
	private boolean IsNum(String src) {
		// An empty string passes, since the loop never runs.
		boolean res = true;
		for (int i = 0; i < src.length(); i++) {
			if (!Character.isDigit(src.charAt(i))) {
				res = false;
				break;
			}
		}
		return res;
	}


	/**
	 * Writes the MediaObject as Gson JSON to its object file path and returns true; returns false
	 * for a null object, an empty path or any exception, which is logged.
	 */
	public static boolean saveMediaObject(MediaObject mMediaObject) {
		try {
			if (mMediaObject != null && StringUtils.isNotEmpty(mMediaObject.getObjectFilePath())) {
				FileOutputStream out = new FileOutputStream(mMediaObject.getObjectFilePath());
				Gson gson = new Gson();
				out.write(gson.toJson(mMediaObject).getBytes());
				out.flush();
				out.close();
				return true;
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return false;
	}

	/**
	 * 裁剪视频的类
	 * 
	 * 
	 */
	private class TrimmVideo extends AsyncTask<Void, Void, Void> {
		/**
		 * startTime and length are whole seconds from startEncoding, used for the -ss and -t
		 * arguments and in the file names.
		 */
		private String mediaPath;
		private double startTime;
		private double endTime;
		private int length;

		/**
		 * endTime is start plus length, for example 15 + 8 = 23 for the last piece of a 23-second
		 * clip.
		 */
		private TrimmVideo(String mediaPath, int startTime, int length) {
			this.mediaPath = mediaPath;
			this.startTime = startTime;
			this.length = length;
			this.endTime = this.startTime + this.length;
		}

		@Override
		protected void onPreExecute() {
			Log.i("TAG", "e1");
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i("TAG", "e3");
			trimVideo();
			return null;
		}

		// 开始裁剪视频
		private void trimVideo() {
			// Two modes. With pieceCount 0 the whole file is reduced and overlaid once, using the
			// first speed sample. Otherwise this piece is cut by stream copy, reduced to 480x270
			// at 10 fps, overlaid with the two counter images and, with carflag, the logo. Each
			// overlay writes a new file so the input of the next step stays intact.
			try {
				Log.i("TAG", "e4");
				File originalFile = new File(mediaPath);
				File storagePath = new File(workingPath);
				storagePath.mkdirs();
				long tsLong = new Date().getTime();
				String ts = tsLong + "";
				// Names carry the start and length in milliseconds through %f and %d: start 5 and
				// length 5 give output1-<ts>-5000.000000-5000.mp4.
				myMovie = new File(storagePath,
						String.format("output1-%s-%f-%d.mp4", ts, startTime * 1000, length * 1000));
				Log.i("TAG", "e5");

				if (pieceCount == 0) {
					long tsLong3 = new Date().getTime();
					String ts3 = tsLong3 + "";
					final File myMovie1 = new File(storagePath,
							String.format("output-%s-%f-%d.mp4", ts3, startTime * 1000, length * 1000));
					// Single-piece mode needs speed data; with entity null nothing is added to
					// files and no merge message is sent.
					if (!(entity == null)) {
						String c;
						String d;
						// An empty sample list draws both counters for 0.
						if (entity.getData().size() > 0) {
							if (speedrate == 0) {
								// initCounterResources sweeps value/30 degrees, so passing speed*30
								// makes the arc sweep equal the speed in degrees. Speed 60 passes
								// 1800 and gets a 60-degree arc.
								c = initCounterResources(Integer.parseInt(entity.getData().get(0).getSpeed())*30);
								d = initCounterResources1(Integer.parseInt(entity.getData().get(0).getSpeed()));
							} else {
								// At 2x or 4x the speed is scaled by 2 or 4 and capped at 240:
								// speed 70 at speedrate 200 gives 280, so the images are drawn for
								// 240*30 and 240.
								if (Integer.parseInt(
										entity.getData().get(0).getSpeed()) * (speedrate / 100 * 2) > 240) {
									c = initCounterResources(240 * 30);
									d = initCounterResources1(240);
								} else {

									c = initCounterResources(Integer.parseInt(entity.getData().get(0).getSpeed())*30
						                    * (speedrate / 100 * 2));
									d = initCounterResources1(
											Integer.parseInt(entity.getData().get(0).getSpeed()) * (speedrate / 100 * 2));
								}
							}
						} else {
							c = initCounterResources(0);
							d = initCounterResources1(0);
						}

						File storagePath1 = new File(MyApplication.getInstance().getCacheFile() + "TempVideos/");
						if (!storagePath1.exists())
							storagePath1.mkdirs();
						File mVideoPath = new File(storagePath1,
								String.valueOf(System.currentTimeMillis()) + ".mp4");
						if (UtilityAdapter.FFmpegRun("",
								"ffmpeg -y -i " + quoteArg(mediaPath.toString())
										+ " -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy "
										+ "-me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 600k -pix_fmt yuv420p "
										+ mVideoPath.toString()) == 0) {
							// The initCounterResources image goes at z_speed_x, z_speed_y, the
							// position of dialView1; the next step puts the initCounterResources1
							// image at dialView's car_speed position.
							if (UtilityAdapter.FFmpegRun("", "ffmpeg -i " + mVideoPath.toString() + " -i "
									+ c + " -filter_complex \"overlay=x="+String.valueOf(z_speed_x)+":y="+String.valueOf(z_speed_y)+"\""
									+ " -f mp4 " + myMovie1.toString()) == 0) {
								long tsLong4 = new Date().getTime();
								String ts4 = tsLong4 + "";
								final File myMovie3 = new File(storagePath1,
										String.format("output-%s-%f-%d.mp4", ts4, startTime * 1000, length * 1000));
								Log.i("TAG", "ffmpeg -i " + myMovie1.toString() + " -i "
										+ d + " -filter_complex \"overlay=x=" + 200 + ":y=" + 0 + "\""
										+ " -f mp4 " + myMovie3.toString());
								if (UtilityAdapter.FFmpegRun("", "ffmpeg -i " + myMovie1.toString() + " -i "
										+ d + " -filter_complex \"overlay=x="+String.valueOf(car_speed_x)+":y="+String.valueOf(car_speed_y)+"\""
										+ " -f mp4 " + myMovie3.toString()) == 0) {
									if (carflag) {
										long tsLong1 = new Date().getTime();
										String ts1 = tsLong1 + "";
										final File myMovie2 = new File(storagePath1,
												String.format("output-%s-%f-%d.mp4", ts1, startTime * 1000,
														length * 1000));
										if (UtilityAdapter.FFmpegRun("",
												"ffmpeg -i " + myMovie3.toString() + " -i " + target
														+ " -filter_complex \"overlay=x=" + flagPosition + ":y=" + 0
														+ "\"" + " -f mp4 " + myMovie2.toString()) == 0) {
											// Single-piece result: adding it and sending message 2
											// starts MergeVideos on a one-item list.
											files.add(myMovie2.toString());
											Log.i("TAG", String.valueOf(sampleIndex));
											Log.i("TAG", "go1");
											Message message = new Message();
											message.what = 2;
											handler.sendMessage(message);
										} else {
											failed(myMovie3.toString());
										}
									} else {
										files.add(myMovie3.toString());
										Log.i("TAG", String.valueOf(sampleIndex));
										Log.i("TAG", "go1");
										Message message = new Message();
										message.what = 2;
										handler.sendMessage(message);
									}

								} else {
									failed(myMovie1.toString());
									Log.i("TAG", "fail1");
								}
							} else {
								failed(mVideoPath.toString());
							}
						} else {
							failed(mediaPath.toString());
							Log.i("TAG", "fail2");
						}

					}
				} else {
					// The piece starting at 5 with length 5 copies seconds 5 to 10 by stream copy,
					// without re-encoding; the reduce step below re-encodes it.
					if (UtilityAdapter.FFmpegRun("",
							"ffmpeg -i " + quoteArg(mediaPath) + " -ss " + (int) startTime + " -t " + length
									+ " -vcodec copy -acodec copy " + myMovie.toString()) == 0) {
						File storagePath1 = new File(MyApplication.getInstance().getCacheFile() + "TempVideos/");
						
						if (!storagePath1.exists())
							storagePath1.mkdirs();
						File mVideoPath = new File(storagePath1,
								String.valueOf(System.currentTimeMillis()) + ".mp4");
						if (UtilityAdapter.FFmpegRun("",
								"ffmpeg -y -i " + myMovie.toString()
										+ " -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy "
										+ "-me_method zero -tune fastdecode -tune zerolatency -strict -2 -b:v 600k -pix_fmt yuv420p "
										+ mVideoPath.toString()) == 0) {
							Log.i("TAG", "success");
							long tsLong2 = new Date().getTime();
							String ts2 = tsLong2 + "";
							final File myMovie1 = new File(storagePath1,
									String.format("output1-%s-%f-%d.mp4", ts2, startTime * 1000, length * 1000));
							if (!(entity == null)) {
								
								String c;
								String d;
								// sampleIndex picks the speed sample for this piece and advances only
								// after a piece is added, so samples follow the order pieces finish in.
								// When there are too few samples, both counters are drawn for 0.
								if (entity.getData().size() > sampleIndex) {
									if (speedrate == 0) {
										c = initCounterResources(Integer.parseInt(entity.getData().get(sampleIndex).getSpeed())*30);
										Log.i("TAG", entity.getData().get(sampleIndex).getSpeed());
										d = initCounterResources1(Integer.parseInt(entity.getData().get(sampleIndex).getSpeed()));
									} else {
										if (Integer.parseInt(
												entity.getData().get(sampleIndex).getSpeed()) * (speedrate / 100 * 2) > 240) {
											c = initCounterResources(240*30);
											Log.i("TAG", entity.getData().get(sampleIndex).getSpeed());
											d = initCounterResources1(240);
										} else {

											c = initCounterResources(Integer.parseInt(entity.getData().get(sampleIndex).getSpeed())*30
											                    * (speedrate / 100 * 2));
											Log.i("TAG", entity.getData().get(sampleIndex).getSpeed());
											d = initCounterResources1(Integer.parseInt(entity.getData().get(sampleIndex).getSpeed())
													* (speedrate / 100 * 2));
										}

									}

								} else {
									c = initCounterResources(0);
									d = initCounterResources1(0);
								}
								if (UtilityAdapter.FFmpegRun("", "ffmpeg -i " + mVideoPath.toString() + " -i "
										+ c + " -filter_complex \"overlay=x="+String.valueOf(z_speed_x)+":y="+String.valueOf(z_speed_y)+"\""
										+ " -f mp4 " + myMovie1.toString()) == 0) {
									long tsLong3 = new Date().getTime();
									String ts3 = tsLong3 + "";
									final File myMovie2 = new File(storagePath1,
											String.format("output2-%s-%f-%d.mp4", ts3, startTime * 1000, length * 1000));
									if (UtilityAdapter.FFmpegRun("", "ffmpeg -i " + myMovie1.toString()
											+ " -i " + d + " -filter_complex \"overlay=x="+String.valueOf(car_speed_x)+":y="+String.valueOf(car_speed_y)+"\""
											+ " -f mp4 " + myMovie2.toString()) == 0) {
										Log.i("TAG", "success1");
										if (carflag) {
											long tsLong1 = new Date().getTime();
											String ts1 = tsLong1 + "";
											final File myMovie3 = new File(storagePath1,
													String.format("output-%s-%f-%d.mp4", ts1, startTime * 1000,
															length * 1000));
											if (UtilityAdapter.FFmpegRun("",
													"ffmpeg -i " + myMovie2.toString() + " -i " + target
															+ " -filter_complex \"overlay=x=" + flagPosition
															+ ":y=" + 0 + "\"" + " -f mp4 " + myMovie3.toString()) == 0) {
												files.add(myMovie3.toString());
												Log.i("TAG", String.valueOf(files.size()));
												Log.i("TAG", String.valueOf(pieceCount));
												// Only the piece whose addition makes the list
												// length equal pieceCount sends message 1. MergeVideos
												// then joins files in list order.
												if (files.size() == pieceCount) {
													Log.i("TAG", "go");
													Message message = new Message();
													message.what = 1;
													handler.sendMessage(message);
												}
												sampleIndex++;
											} else {
												failed(myMovie2.toString());
											}
										} else {
											files.add(myMovie2.toString());
											Log.i("TAG", String.valueOf(files.size()));
											Log.i("TAG", String.valueOf(pieceCount));
											// Same completion check as in the logo case above.
											if (files.size() == pieceCount) {
												Log.i("TAG", "go");
												Message message = new Message();
												message.what = 1;
												handler.sendMessage(message);
											}
											sampleIndex++;
										}
									} else {
										failed(myMovie1.toString());
										Log.i("TAG", "fail1");
									}
								} else {
									failed(myMovie.toString());
									Log.i("TAG", "fail");

								}

							}

						} else {
							failed(myMovie.toString());
						}
					} else {
						failed(myMovie.toString());
					}
				}
			} catch (Exception e) {
				// Any exception is only printed, and the piece is not added to files.
				e.printStackTrace();
			}
		}

		/**
		 * A failed step keeps the last file this piece got to (MergeVideos leaves out what does not
		 * exist), and the piece still counts, so the merge comes and closes the dialog.
		 */
		private void failed(String piece) {
			files.add(piece);
			// With pieceCount 0 any failure merges at once through message 2; otherwise message 1
			// is sent only by the call that makes the list size equal pieceCount.
			if (pieceCount == 0 || files.size() == pieceCount) {
				handler.sendEmptyMessage(pieceCount == 0 ? 2 : 1);
			}
		}

		/**
		 * 寻找下一个同步帧的时间戳
		 */
		private double correctTimeToNextSyncSample(Track track, double cutHere) {
			// Maps each sync sample number, which the track lists 1-based and sorted for
			// binarySearch, to its decoding time by summing delta/timescale over all samples
			// before it. It returns the first sync time after cutHere, or the last one when none
			// is later. With timescale 1000, delta 40 and sync samples 1 and 26, the times are 0
			// and 1.0 s, so cutHere 0.5 gives 1.0.
			double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
			long currentSample = 0;
			double currentTime = 0;
			for (int i = 0; i < track.getDecodingTimeEntries().size(); i++) {
				TimeToSampleBox.Entry entry = track.getDecodingTimeEntries().get(i);
				for (int j = 0; j < entry.getCount(); j++) {
					if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
						timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(),
								currentSample + 1)] = currentTime;
					}
					currentTime += (double) entry.getDelta() / (double) track.getTrackMetaData().getTimescale();
					currentSample++;
				}
			}
			for (double timeOfSyncSample : timeOfSyncSamples) {
				if (timeOfSyncSample > cutHere) {
					return timeOfSyncSample;
				}
			}
			return timeOfSyncSamples[timeOfSyncSamples.length - 1];
		}

	}

	/**
	 * Splits the video into 5-second pieces for TrimmVideo. The local k is whole seconds. Under 10
	 * seconds (k/5 is 0 or 1) the whole file goes as one piece with pieceCount = 0. Otherwise
	 * pieceCount = k/5 pieces start every 5 seconds and the last one takes the remainder. For 23
	 * seconds, pieceCount = 4: pieces start at 0, 5 and 10 with length 5, and at 15 with length 8.
	 */
	@SuppressLint("NewApi")
	private void startEncoding(String value) {
		int xs = 0;
		// k is the duration from the live player floored to whole seconds, so 23,900 ms gives 23;
		// the player must still exist when ZipVideos finishes. k = 9 gives one whole piece, while
		// k = 10 gives two 5-second pieces.
		int k = (int) Math.floor(mediaPlayer.getDuration() / 1000f);
		Log.i("TAG", String.valueOf(pieceCount));
		if (k / 5 == 0 || k / 5 == 1) {
			pieceCount = 0;
			trimmVideo = new TrimmVideo(value, xs, k).execute();
		} else {
			// pieceCount is the number of pieces. TrimmVideo starts the merge when the file list
			// reaches this size, so it must be set before any piece is started.
			pieceCount = k / 5;
			for (int i = 0; i < k / 5; i++) {
				Log.i("TAG", "1");
				if (i == k / 5 - 1) {
					trimmVideo = new TrimmVideo(value, xs, k - xs).execute();
				} else {
					trimmVideo = new TrimmVideo(value, xs, 5).execute();
				}
				xs = xs + 5;
			}
		}
	}

	/**
	 * Joins the finished pieces: each existing file is rewritten by stream copy to MPEG-TS with
	 * the h264_mp4toannexb filter, the .ts paths are joined with | for FFmpeg's concat protocol,
	 * and the result goes back to MP4 with aac_adtstoasc. The speed pass then runs if speedUp is
	 * set, and the preview opens.
	 */
	private class MergeVideos extends AsyncTask<String, Integer, String> {

		private ArrayList<String> videosToMerge;
		private String workingPath;

		/**
		 * videosToMerge is the files list itself, passed by reference.
		 */
		private MergeVideos(String workingPath, ArrayList<String> videosToMerge) {
			this.workingPath = workingPath;
			this.videosToMerge = videosToMerge;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			StringBuffer s = new StringBuffer();
			int count = videosToMerge.size();
			Log.i("TAG", String.valueOf(count));
			for (int i = 0; i < count; i++) {
				File f = new File(videosToMerge.get(i));
				Log.i("TAG", f.toString());
				// Missing pieces are skipped, and a piece whose conversion fails is left out of
				// the join, so the joined video holds only what converted.
				if (f.exists()) {

					File storagePath = new File(workingPath);
					storagePath.mkdirs();
					long tsLong = new Date().getTime();
					String ts = tsLong + "";

					// The .ts names are millisecond timestamps in workingPath.
					File myMovie = new File(storagePath, ts + ".ts");
					Log.i("TAG", myMovie.toString());
					Log.i("TAG", "ffmpeg -i " + f.toString()
							+ " -vcodec copy -acodec copy -vbsf h264_mp4toannexb " + myMovie.toString());
					if (UtilityAdapter.FFmpegRun("",
							"ffmpeg -i " + f.toString() + " -vcodec copy -acodec copy -vbsf h264_mp4toannexb "
									+ myMovie.toString()) == 0) {
						Log.i("TAG", "success");
						if (s.length() != 0) {
							s.append("|");
						}

						s.append(myMovie.toString());
					}
				}
			}

			String s1 = new String(s);
			storagePath = new File(MyApplication.getInstance().getCacheFile() + "TempVideos/");
			if (!storagePath.exists())
				storagePath.mkdirs();

			File mVideoPath = new File(storagePath, String.valueOf(System.currentTimeMillis()) + ".mp4");
			Log.i("TAG", "ffmpeg -i \"" + s1
					+ "\" -acodec copy -vcodec copy -absf aac_adtstoasc " + mVideoPath.toString());
			// The concat list is quoted as a whole; for two pieces the input reads
			// concat:A.ts|B.ts.
			if (UtilityAdapter.FFmpegRun("",
					"ffmpeg -i \"concat:" + s1 + "\" -acodec copy -vcodec copy -absf aac_adtstoasc "
							+ mVideoPath.toString()) == 0) {
				Log.i("TAG", "success2");
				if (speedUp) {
					storagePath = new File(MyApplication.getInstance().getCacheFile() + "TempVideos/");
					if (!storagePath.exists())
						storagePath.mkdirs();

					File TempSpeedVideo = new File(storagePath, String.valueOf(System.currentTimeMillis()) + ".mp4");
					Log.i("TAG", TempSpeedVideo.toString());

					String s2 = MyApplication.getInstance().getCacheFile() + "TempVideos/"
							+ String.valueOf(System.currentTimeMillis()) + ".mp4";
					Log.i("TAG", "ffmpeg -i " + mVideoPath.toString() + " -ss " + 0 + " -t "
							+ (videoTimeLong / 2000 + 1) + " -vcodec copy -acodec copy " + s2.toString());
					// Same speed filters as the other chains. A failed speed pass only closes the
					// dialog and stays on this screen.
					String cmd = null;
					if (speedrate == 100) {
						cmd = "ffmpeg -i " + mVideoPath.toString()
								+ " -filter_complex \"[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]\" -map \"[v]\""
								+ " -map \"[a]\" " + TempSpeedVideo.toString();
					} else if (speedrate == 200) {
						cmd = "ffmpeg -i " + mVideoPath.toString()
								+ " -filter_complex \"[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]\" -map \"[v]\""
								+ " -map \"[a]\" " + TempSpeedVideo.toString();
					}
					if (UtilityAdapter.FFmpegRun("", cmd) == 0) {
						Log.i("TAG", "successp");
						progressDialog.dismiss();
						saveMediaObject(mMediaObject);
						Intent intent = new Intent(EditVideoActivity.this, MediaPreviewActivity.class);
						Bundle bundle = getIntent().getExtras();
						if (bundle == null) {
							bundle = new Bundle();
						}
						Log.i("TAG", "gg2");
						bundle.putString("obj", mMediaObject.getObjectFilePath());
						bundle.putString("output", mMediaObject.getOutputTempVideoPath());
						bundle.putString("mVideoTempPath", TempSpeedVideo.toString());
						bundle.putString("inFlag", "0");
						bundle.putBoolean("extra_media_import_video", true);
						intent.putExtras(bundle);

						startActivity(intent);
						Destory();
						finish();
					} else {
						progressDialog.dismiss();
					}
				} else {
					progressDialog.dismiss();
					saveMediaObject(mMediaObject);
					Intent intent = new Intent(EditVideoActivity.this, MediaPreviewActivity.class);
					Bundle bundle = getIntent().getExtras();
					if (bundle == null) {
						bundle = new Bundle();
					}
					Log.i("TAG", "gg2");
					bundle.putString("obj", mMediaObject.getObjectFilePath());
					bundle.putString("output", mMediaObject.getOutputTempVideoPath());
					bundle.putString("mVideoTempPath", mVideoPath.toString());
					bundle.putString("inFlag", "0");
					bundle.putBoolean("extra_media_import_video", true);
					intent.putExtras(bundle);
					startActivity(intent);
					Destory();
					finish();
				}

			} else {
				// When the join fails, the dialog closes and the preview still opens with
				// mVideoPath as the video.
				progressDialog.dismiss();
				saveMediaObject(mMediaObject);
				Intent intent = new Intent(EditVideoActivity.this, MediaPreviewActivity.class);
				Bundle bundle = getIntent().getExtras();
				if (bundle == null) {
					bundle = new Bundle();
				}
				Log.i("TAG", "gg2");
				bundle.putString("obj", mMediaObject.getObjectFilePath());
				bundle.putString("output", mMediaObject.getOutputTempVideoPath());
				bundle.putString("mVideoTempPath", mVideoPath.toString());
				bundle.putString("inFlag", "0");
				bundle.putBoolean("extra_media_import_video", true);
				intent.putExtras(bundle);
				startActivity(intent);
				Destory();
				finish();
			}
			Log.i("TAG", mVideoPath.toString());
			return mVideoPath.toString();
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);

		}

	}


}
