/*
 * A profile screen that shows the stored user name, loads counts and the avatar from the server
 * each time the view is created and resumed, and lets the user replace the avatar. The avatar path
 * runs: displayWindow offers camera or gallery; the camera writes to avatarPath while the gallery
 * returns a URI; both go to startPhotoZoom for a square crop; the CUT result is saved as JPEG to
 * file, sendPic uploads it, and on success the handler shows the rounded bitmap. The other
 * tappable rows each open their own activity. Views are bound by xUtils injection in onCreateView,
 * which has to run before any field is touched.
 */
package com.alrenix.record.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.record.Activity.CollectVideoActivity;
import com.alrenix.record.Activity.CommentActivity;
import com.alrenix.record.Activity.DraftActivity;
import com.alrenix.record.Activity.FansListActivity;
import com.alrenix.record.Activity.FeedbackActivity;
import com.alrenix.record.Activity.FindFriendActivity;
import com.alrenix.record.Activity.FocusListActivity;
import com.alrenix.record.Activity.MyIntegralActivity;
import com.alrenix.record.Activity.MySettingActivity;
import com.alrenix.record.Activity.MyVideoActivity;
import com.alrenix.record.Activity.PraisedVedioActivity;
import com.alrenix.record.Activity.PrivateLetterActivity;
import com.alrenix.record.Activity.ShoppingListActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.photo.AlertChooser;
import com.alrenix.record.utils.AppTools;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMy extends Fragment{
	@ViewInject(R.id.user_headImage)
	private ImageView user_headImage;
	@ViewInject(R.id.follow_num)
	private TextView follow_num;
	@ViewInject(R.id.fans_num)
	private TextView fans_num;
	@ViewInject(R.id.comment_num)
	private TextView comment_num;
	@ViewInject(R.id.private_letter_num)
	private TextView private_letter_num;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.my_video_tv)
	private TextView vedio_num;

	/**
	 * Request codes that let onActivityResult tell camera, gallery and crop results apart.
	 */
	final int CAMER = 101;
	final int PHOTO = 102;
	final int CUT = 103;
	/**
	 * Set when the crop returns and read by the handler after the upload succeeds, so it must stay
	 * assigned in between.
	 */
	public Bitmap photo;
	/**
	 * The image save directory plus a fixed file name; the camera output and the cropped JPEG are
	 * both written here.
	 */
	private String avatarPath;
	private File file;
	protected SpotsDialog dialog;
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here updates counts and avatar when returning from another screen.
		finalData();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my, container, false);
		// Injection fills the annotated fields and wires the OnClick method; initView and the
		// request callbacks rely on it.
		ViewUtils.inject(this, v);
		avatarPath = AppTools.getImageSavePath(getActivity()) + "/"
				+ "touxiang.jpg";
		file = new File(avatarPath);
		dialog = new SpotsDialog(getActivity());
		initView(v);		
		finalData();
		return v;
	}
	/**
	 * xUtils routes clicks on each listed id to this method, which starts the matching screen or,
	 * for the avatar, opens the chooser.
	 */
	@OnClick({R.id.user_headImage,R.id.focus,R.id.fans,R.id.comment_ll,R.id.private_letter_layout,
		R.id.my_video_layout,R.id.draft_layout,R.id.find_friend_layout,R.id.collect_vedio_layout,
		R.id.praised_vedio_payout,R.id.feedback_layout,R.id.my_setting_layout,R.id.my_integral_layout,
		R.id.product_store_layout})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.user_headImage:
			displayWindow();
			break;
		case R.id.focus: //关注列表
			Intent intent9=new Intent(getActivity(),FocusListActivity.class);
			startActivity(intent9);
			break;
		case R.id.fans: //粉丝
			Intent intent10=new Intent(getActivity(),FansListActivity.class);
			startActivity(intent10);
			break;
		case R.id.comment_ll: //评论
			startActivity(new Intent(getActivity(),CommentActivity.class));
			break;
		
		case R.id.private_letter_layout://私信
			Intent intent7=new Intent(getActivity(),PrivateLetterActivity.class);
			startActivity(intent7);
			break;
		case R.id.my_video_layout://我的视频
			Intent intent8=new Intent(getActivity(),MyVideoActivity.class);
			startActivity(intent8);
			break;
		case R.id.draft_layout://草稿箱
			Intent intent1=new Intent(getActivity(),DraftActivity.class);
			startActivity(intent1);
			break;
		case R.id.find_friend_layout://发现好友
			Intent intent2=new Intent(getActivity(),FindFriendActivity.class);
			startActivity(intent2);
			break;
		case R.id.collect_vedio_layout://收藏视频
			Intent intent31=new Intent(getActivity(),CollectVideoActivity.class);
			startActivity(intent31);
			break;
		case R.id.praised_vedio_payout://点赞视频
			Intent intent3=new Intent(getActivity(),PraisedVedioActivity.class);
			startActivity(intent3);
			break;
		case R.id.feedback_layout://用户反馈
			Intent intent11=new Intent(getActivity(),FeedbackActivity.class);
			startActivity(intent11);
			break;
		case R.id.my_setting_layout://设置与管理
			Intent intent4=new Intent(getActivity(),MySettingActivity.class);
			startActivity(intent4);
			break;
		case R.id.my_integral_layout://我的积分
			Intent intent5=new Intent(getActivity(),MyIntegralActivity.class);
			startActivity(intent5);
			break;
		case R.id.product_store_layout://商品店
			Intent intent6=new Intent(getActivity(),ShoppingListActivity.class);
			startActivity(intent6);
			break;
		}
	}
	/**
	 * The chooser has a cancel item plus camera and gallery items; each item dismisses it after
	 * starting its action.
	 */
	private void displayWindow() {
		AlertChooser.Builder alertChooser = new AlertChooser.Builder(
				getActivity());
		alertChooser.setNegativeItem("取消", new AlertChooser.OnItemClickListener() {

			@Override
			public void OnItemClick(AlertChooser chooser) {
				chooser.dismiss();
			}
		});
		alertChooser.addItem("拍照", new AlertChooser.OnItemClickListener() {

			@Override
			public void OnItemClick(AlertChooser chooser) {
				openCarmera();
				chooser.dismiss();
			}
		});
		alertChooser.addItem("相册", new AlertChooser.OnItemClickListener() {

			@Override
			public void OnItemClick(AlertChooser chooser) {
				openGallery();
				chooser.dismiss();
			}
		});
		alertChooser.show();
	}
	protected void openCarmera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// An existing file is deleted and file is pointed at the same path again, so the camera
		// writes a new image there.
		if (file.exists()) {
			file.delete();
			file = null;
			file = new File(avatarPath);
		}
		// With EXTRA_OUTPUT the camera saves the image to that file, which is why the CAMER branch
		// reads avatarPath instead of the result intent.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		startActivityForResult(intent, CAMER);
	}
	/**
	 * Handler() binds to the looper of the thread that creates the fragment; the upload callback
	 * posts 200 here, which shows the rounded photo and a toast.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				user_headImage.setImageBitmap(AppTools.toRoundBitmap(photo));
				ToastUtil.showMessage("头像上传成功");
				break;
			}
		};
	};
	/**
	 * Posts the session to app_get_user_info_by_uid/ and, when code is "200", fills the count
	 * fields and loads the avatar URL with ImageLoader; any other code shows the server's message.
	 */
	private void finalData() {
		MyHttpClient.post("app_get_user_info_by_uid/", createParams(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] b,
							Throwable error) {
						ToastUtil.showMessage("服务器异常");

					}

					@Override
					public void onSuccess(int arg0,
							Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						Log.e("A", content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// getString converts a numeric code to text, so a code of 200 or "200"
							// both pass the check below.
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							if ("200".equals(code)) {
								// The data object is read as JSON text and parsed again; a missing
								// key throws JSONException, which is caught, leaving the fields
								// set before it in place.
								String data = jsonObject.getString("data");
								JSONObject jsonData = new JSONObject(data);
								// vedio_num shows question_count, while follow, comment, fans and
								// letter counts come from friend_count, answer_count, fans_count
								// and inbox_recv.
								vedio_num.setText(jsonData.getString("question_count"));
								String fans_count = jsonData
										.getString("fans_count");
								String answer_count = jsonData
										.getString("answer_count");
								String inbox_recv = jsonData
										.getString("inbox_recv");
								String friend_count = jsonData
										.getString("friend_count");
								String avatar = jsonData.getString("avatar");
								
								ImageLoader.getInstance().displayImage(avatar,user_headImage);
								follow_num.setText(friend_count);
								comment_num.setText(answer_count);
								fans_num.setText(fans_count);
								private_letter_num.setText(inbox_recv);
								
						        
							} else {
								ToastUtil.showMessage(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Every request carries the stored session_id.
	 */
	private RequestParams createParams() {
		RequestParams params = new RequestParams();
		params.put("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));

		return params;
	}
	private void initView(View v){
		// A missing or empty stored name shows the placeholder text instead.
		if (TextUtils.isEmpty(MyApplication.getInstance()
				.getSharedPreferences("user_name", null))) {
			user_name.setText("未知");
		} else {
			user_name.setText(MyApplication.getInstance()
					.getSharedPreferences("user_name", null));
		}
		
	}
	protected void openGallery() {
		// Picks an image from external storage; the chosen URI comes back in the result's data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop does nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMER:// 相机
				// The camera saved the picture at avatarPath, so the crop is started from that
				// file.
				File photoFile = new File(avatarPath);
				Uri Photouri = Uri.fromFile(photoFile);
				// 裁剪图片
				startPhotoZoom(Photouri);
				break;
			case PHOTO:// 相册
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// 裁剪图片
						startPhotoZoom(uri);
					}
				}
				break;
			case CUT:// 裁剪完成
				try {
					// Because the crop sets return-data, the cropped bitmap comes back in the
					// extras under "data"; it overwrites file as a quality-100 JPEG, and any
					// exception, such as missing extras, is printed and skips the upload.
					photo = data.getExtras().getParcelable("data");
					FileOutputStream fout = new FileOutputStream(file);
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					fout.close();
					// Uploaded only after the stream is closed, so the whole JPEG is on disk.
					sendPic(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Requests a 1:1 crop scaled to 200 x 200, returned inline rather than written to a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT);
	}
	private void sendPic(File file) {
		RequestParams params = createParams();
		params.put("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		try {
			// If the file is missing, the exception is printed and the request is still sent
			// without a photo.
			params.put("photo", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		MyHttpClient.post("app_avatar_upload/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] b,
							Throwable error) {
						ToastUtil.showMessage("服务器异常");

					}

					@Override
					public void onSuccess(int arg0,
							Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							if ("200".equals(code)) {
								Log.i("TAG", "1");
								// Success is posted to the handler, which sets the rounded photo
								// on the image view.
								handler.sendEmptyMessage(200);
							} else {
								ToastUtil.showMessage(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
