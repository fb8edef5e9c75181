/*
 * Lists the answers under a question. Each row shows the answerer's avatar, name (or "匿名" when
 * empty) and answer text, and nests a CommentReplyAdapter for any second-level replies. Tapping
 * the name opens the answerer's personal page, and tapping the reply area opens a reply dialog.
 * The dialog posts the typed message, with the session id and answer id, to
 * app_save_answer_comment/. On a "200" code it dismisses itself and calls
 * onSecondLevelListenter.onSuccess.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Activity.PersonalHomepageActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.CommentAnswerEntity;
import com.alrenix.record.face.MyEditText;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.MySecondListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页-问答评论列表
 * Adapter
 */
public class SpeedPassionDetailsAdapter extends BaseAdapter {

	private List<CommentAnswerEntity> list;
	private Context context;
	/**
	 * Used for image loading and to build the reply dialog; rows themselves are inflated from
	 * context.
	 */
	private Activity activity;
	/**
	 * Notified after a reply is saved. It must be non-null, since it is called without a check.
	 */
	private onSecondLevelListenter levelListenter;
	/**
	 * Refers to the edit box of the most recently opened dialog; the send handler reads this field
	 * when tapped.
	 */
	private MyEditText edt_reply;//二级回复

	public SpeedPassionDetailsAdapter(Context context, List<CommentAnswerEntity> list, Activity activity
			,onSecondLevelListenter levelListenter) {
		this.list = list;
		this.context = context;
		this.activity = activity;
		this.levelListenter = levelListenter;
	}


	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CommentAnswerEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No convertView reuse: each call inflates a new row and holder, so no state from another
		// answer carries over.
		View view = LayoutInflater.from(context).inflate(R.layout.item_speedpassiondetails, null);
		HolderView holderView = new HolderView(view);

		final CommentAnswerEntity bean = list.get(position);
		// getUser_info() must be non-null for the avatar and name lookups.
		ImageUtil.getInstance().loadImg(bean.getUser_info().getAvatar(), holderView.mImgHead, activity);
		// Both an empty and a null name display as "匿名".
		if (!TextUtils.isEmpty(bean.getUser_info().getUser_name())){
			holderView.mTvName.setText(bean.getUser_info().getUser_name());
		}else {
			holderView.mTvName.setText("匿名");
		}
		holderView.mTvContent.setText(bean.getAnswer_content());
		// The nested list gets an adapter only when there are replies; because the row is new each
		// time, rows without replies show none.
		if (bean.getSecond_live() != null && bean.getSecond_live().size() > 0){
			holderView.secondListView.setAdapter(new CommentReplyAdapter(context, bean.getSecond_live()
					, activity));
		}
		holderView.mLinHuifu.setOnClickListener(new View.OnClickListener() {//点我进行二级回复
			@Override
			public void onClick(View v) {
				onCreateDialog(bean);
			}
		});

		holderView.mTvName.setOnClickListener(new View.OnClickListener() {// 跳转到个人主页
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,PersonalHomepageActivity.class);
				// Appending "" turns the uid into a String extra, whatever its type.
				i.putExtra("id",bean.getUid()+"");
				context.startActivity(i);
			}
		});

		return view;
	}

	class HolderView {
		public ImageView mImgHead;
		public TextView mTvName;
		public TextView mTvContent;
		public LinearLayout mLinHuifu;
		public MySecondListView secondListView;

		public HolderView(View v) {
			mImgHead = (ImageView) v.findViewById(R.id.item_speedpassiondetails_img_head);
			mTvName = (TextView) v.findViewById(R.id.item_speedpassiondetails_tv_name);
			mTvContent = (TextView) v.findViewById(R.id.item_speedpassiondetails_tv_content);
			mLinHuifu = (LinearLayout) v.findViewById(R.id.item_speedpassiondetails_lin_huifu);
			secondListView = (MySecondListView) v.findViewById(R.id.lv_user_comment_replys);
		}
	}

	/**
	 * Builds, shows and returns a title-less dialog for replying to one answer; the call in
	 * getView ignores the return value.
	 */
	protected Dialog onCreateDialog(final CommentAnswerEntity entity) {
		final Dialog customDialog = new Dialog(this.activity);
		View mView = activity.getLayoutInflater().inflate(R.layout.dialog_comment, null);
		edt_reply = (MyEditText) mView.findViewById(R.id.layout_speedpassiondetails_et_content);
		ImageView btn_reply = (ImageView) mView.findViewById(R.id.layout_speedpassiondetails_img_send);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(mView);
		customDialog.show();

		btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only input is rejected with a prompt; otherwise the trimmed
				// text is sent.
				if (!TextUtils.isEmpty(edt_reply.getText().toString().trim())) {
					RequestParams params = new RequestParams();
					params.put("session_id", MyApplication
							.getInstance().getSharedPreferences(
									"session_id", null));
					params.put("answer_id", entity.getAnswer_id());
					params.put("message", edt_reply.getText().toString()
							.trim());
					MyHttpClient.post("app_save_answer_comment/", params,
							new AsyncHttpResponseHandler() {

								// A network failure leaves the dialog open and shows no message.
								@Override
								public void onFailure(int statusCode, Header[] arg1,
													  byte[] response, Throwable arg3) {

								}

								@Override
								public void onSuccess(int statusCode, Header[] arg1,
													  byte[] response) {
									String content = new String(response);
									try {
										JSONObject jsonObject = new JSONObject(content);
										// Both "code" and "message" must be present. A missing key
										// throws JSONException, which is printed, and the dialog
										// stays open.
										String code = jsonObject.getString("code");
										String message = jsonObject.getString("message");
										// Only code "200" closes the dialog and notifies the
										// listener; any other code just shows the server's
										// message.
										if ("200" .equals(code)) {
											ToastUtil.showMessage(message);
											customDialog.dismiss();
											levelListenter.onSuccess();
										} else {
											ToastUtil.showMessage(message);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					ToastUtil.showMessage("请输入要回复的内容!");
				}
			}
		});
		return customDialog;
	}



	//二级评论接口
	public interface onSecondLevelListenter{
		/**
		 * Called once for each second-level reply the server accepts with code "200".
		 */
		void onSuccess();
	}
}
