/*
 * Lists people found by a search as rows with an avatar, a name and a follow button, and sends
 * follow or unfollow requests from that button. Each row's label and request come from the
 * entity's check value: "0" offers to follow and "1" offers to unfollow. A SpotsDialog built once
 * in the constructor is shown while a request runs. On a reply with code "200" the adapter posts
 * message 200 to the Handler its owner supplied, and it never changes check itself.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Activity.PersonalHomepageActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.FindFriendEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.CircleImageView;
import com.alrenix.record.view.popwindow.SpotsDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找好友列表的adapter
 * 
 */
@SuppressWarnings("all")
public class FindFriendAdapter extends BaseAdapter {
    /**
     * One dialog for all rows; onStart shows it and onFinish dismisses it.
     */
    protected SpotsDialog dialog;
	private List<FindFriendEntity> follows;
	private Context context;
	private ImageUtil imageUtil;
	private Handler handler;

	public FindFriendAdapter(List<FindFriendEntity> follows, Context context,
			Handler handler) {
	    dialog = new SpotsDialog(context);
		this.follows = follows;
		this.context = context;
		this.handler=handler;
		imageUtil = ImageUtil.getInstance();
	}

	public void clearData() {
		// Empties the same list object passed in, which the caller may still hold; follows must
		// not be null here.
		follows.clear();
	}

	@Override
	public int getCount() {
		return follows == null ? 0 : follows.size();
	}

	@Override
	public FindFriendEntity getItem(int position) {
		return follows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		 if (convertView == null) {
		        // Rows are recycled: a new row is inflated only when none is offered, and its
		        // HolderView is kept in the tag for reuse.
		        convertView = LayoutInflater.from(context).inflate(
		                R.layout.focus_list_item, null);
		        holderView = new HolderView(convertView);
		        convertView.setTag(holderView);
		    } else {
		        holderView = (HolderView) convertView.getTag(); 
		    }
		final FindFriendEntity bean = follows.get(position);
		if (bean != null) {
			if (bean.getAvatar_file() != null) {
				// context must be an Activity for this cast to succeed.
				imageUtil.loadImg(bean.getAvatar_file(), holderView.user_headImage, (Activity) context);
			}
			holderView.user_name.setText(bean.getUser_name());
		}
		// Any check value other than "0" or "1" clears the label, so a recycled row does not keep
		// its old text.
		if ("0".equals(bean.getCheck())) {
			holderView.focus_tv.setText("关注");
		}else if ("1".equals(bean.getCheck())) {
			holderView.focus_tv.setText("取消关注");
		}else {
			holderView.focus_tv.setText("");
		}
		holderView.list_item_rll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//跳个人主页
				Intent intent=new Intent(context,PersonalHomepageActivity.class);
				// The uid is passed to PersonalHomepageActivity as the extra "id".
				intent.putExtra("id", bean.getUid());
				context.startActivity(intent);
			}
		});
		holderView.focus_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RequestParams params = new RequestParams();
				String url="";
				params.put("session_id", MyApplication.getInstance()
						.getSharedPreferences("session_id", null));
				// Add and remove use different paths and different names for the uid field. For
				// any other check value the path stays empty and only session_id is sent.
				if ("0".equals(bean.getCheck())) {//未关注 请求关注
					url="app_userFollowAdd/";
					params.put("friend_uid", bean.getUid());
				}else if ("1".equals(bean.getCheck())) {//已关注请求取消关注
					url="app_userFollosDel/";
					params.put("fans_uid", bean.getUid());
				}
				MyHttpClient.post(url, params,
						new AsyncHttpResponseHandler() {
							
							@Override
							public void onStart() {
								super.onStart();
								dialog.show();
							}
							
							@Override
							public void onFinish() {
							    dialog.dismiss();
								super.onFinish();
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								ToastUtil.showMessage("请求失败");
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								// The reply must be JSON with string fields code and message. A
								// missing field or bad JSON lands in the catch and shows the
								// failure toast.
								String content = new String(arg2);
								Log.i("Test", "添加好友:"+content);
								try {
									JSONObject jsonObj = new JSONObject(content);
									String code = jsonObj.getString("code");
									String message = jsonObj.getString("message");
									if ("200".equals(code)) {
										ToastUtil.showMessage(message);
										// The label is not switched here; only the owner's Handler
										// is told, with what 200.
										handler.sendEmptyMessage(200);
									}else {
									    ToastUtil.showMessage("操作失败");
									}
								} catch (JSONException e) {
									ToastUtil.showMessage("操作失败");
									e.printStackTrace();
								}
							}
						});
			}
		});
		return convertView;
	}

	class HolderView {
		public CircleImageView user_headImage;
		public TextView user_name;
		public TextView focus_tv;
		public RelativeLayout list_item_rll;
		
		public HolderView(View v) {
			user_headImage = (CircleImageView) v
					.findViewById(R.id.user_headImage);
			user_name = (TextView) v.findViewById(R.id.user_name);
			focus_tv=(TextView) v.findViewById(R.id.focus_tv);
			list_item_rll=(RelativeLayout) v.findViewById(R.id.list_item_rll);
		}
	}

    public void setData(List<FindFriendEntity> findFriendList) {
        // Swaps in a new list without notifyDataSetChanged, so the caller must call it for the
        // list to redraw.
        follows=findFriendList;
    }

}
