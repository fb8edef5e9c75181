/*
 * Lists followed users with an avatar, a name and a follow toggle. The label comes from each
 * entry's follows value. Each tap posts the same app_invoke_user/ request with the uid, and the
 * reply's message "remove" picks the unfollow toast. A SpotsDialog built in the constructor covers
 * each request. A reply with code "200" sends message 200 to the owner's Handler, and the adapter
 * never changes follows itself.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.Follows;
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
 * 关注列表的adapter
 * 
 */
@SuppressWarnings("all")
public class FocuslistAdapter extends BaseAdapter {
    protected SpotsDialog dialog;
	private List<Follows.Followsbean> follows;
	private Context context;
	private ImageUtil imageUtil;
	private Handler handler;

	public FocuslistAdapter(List<Follows.Followsbean> follows, Context context, Handler handler) {
	    dialog = new SpotsDialog(context);
		this.follows = follows;
		this.context = context;
		this.handler=handler;
		imageUtil = ImageUtil.getInstance();
	}

	public void clearData() {
		// Empties the list passed to the constructor in place, so the caller's reference sees the
		// same change.
		follows.clear();
	}

	@Override
	public int getCount() {
		return follows == null ? 0 : follows.size();
	}

	@Override
	public Follows.Followsbean getItem(int position) {
		return follows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		 // A new row is inflated only when none is recycled, and its HolderView sits in the tag.
		 if (convertView == null) {
		        convertView = LayoutInflater.from(context).inflate(
		                R.layout.focus_list_item, null);
		        holderView = new HolderView(convertView);
		        convertView.setTag(holderView);
		    } else {
		        holderView = (HolderView) convertView.getTag(); 
		    }
		final Follows.Followsbean bean = follows.get(position);
		if (bean != null) {
			if (bean.getAvatar_file() != null) {
				imageUtil.loadImg(bean.getAvatar_file(), holderView.user_headImage, (Activity) context);
			}
			holderView.user_name.setText(bean.getUser_name());
		}
		// Any follows value other than "1" or "0" leaves the label alone, so a recycled row keeps
		// its former text.
		if ("1".equals(bean.getFollows())) {
			holderView.focus_tv.setText("取消关注");
		}else if ("0".equals(bean.getFollows())) {
			holderView.focus_tv.setText("关注");
		}
		holderView.focus_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RequestParams params = new RequestParams();
				params.put("session_id", MyApplication.getInstance()
						.getSharedPreferences("session_id", null));
				// The request carries only the session and the uid, not the current follow state.
				params.put("uid", bean.getUid());
				MyHttpClient.post("app_invoke_user/", params,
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
								// The body is decoded with the platform default charset and must
								// be JSON with string fields code and message; otherwise the catch
								// shows the failure toast.
								String content = new String(arg2);
								try {
									JSONObject jsonObj = new JSONObject(content);
									String code = jsonObj.getString("code");
									String message = jsonObj.getString("message");
									if ("200".equals(code)) {
										// With code 200, the message "remove" means the follow was
										// dropped; any other message is taken as a new follow.
										if ("remove".equals(message)) {
											ToastUtil.showMessage("取消成功");
										}else {
											ToastUtil.showMessage("关注成功");
										}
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
		
		public HolderView(View v) {
			user_headImage = (CircleImageView) v
					.findViewById(R.id.user_headImage);
			user_name = (TextView) v.findViewById(R.id.user_name);
			focus_tv=(TextView) v.findViewById(R.id.focus_tv);
		}
	}
}
