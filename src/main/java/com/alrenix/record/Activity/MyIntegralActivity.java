/*
 * Shows the user's points balance and daily sign-in state, lets them sign in, and opens the points
 * history. Views and click handling are bound through xUtils annotations once ViewUtils.inject
 * runs in initUI. initData sets the title and calls getInter, which fetches the balance and the
 * sign-in status. Sign posts a sign-in and, when a body comes back, calls getInter again so both
 * labels reflect the new state.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.entity.BaseEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity {
	/**
	 * These annotated fields stay null until ViewUtils.inject(this) runs in initUI.
	 */
	@ViewInject(R.id.privacy_layout1)
	private RelativeLayout mRelIntergralRecord;
	@ViewInject(R.id.intergral_tv_qiandao)
	private TextView mTvQianDao;
	@ViewInject(R.id.now_integra_tv)
	private  TextView  now_integra_tv;
	
	
	@Override
	protected void setContentView() {
       setContentView(R.layout.my_integra_layout);
	}
	/**
	 * The annotation routes clicks on these three view ids to this method in place of
	 * setOnClickListener calls.
	 */
	@OnClick({ R.id.img_title_left,R.id.privacy_layout1,R.id.intergral_tv_qiandao})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.img_title_left:
			this.getActivity().finish();
			break;
		case  R.id.intergral_tv_qiandao:
			Sign();
			break;
		case R.id.privacy_layout1:
			Intent integra = new Intent(getActivity(),IntegralRecordActivity.class);
			getActivity().startActivity(integra);
			break;
		}
	}
	@Override
	protected void initUI() {
    ViewUtils.inject(this);
		
	}

	@Override
	protected void initData() {
		 setTitleText("积分中心");
		 setTitleLeftText("返回", R.drawable.icon_titleback);
		 getInter();
		 
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void startFunction() {
	
	}
	
	
		private void Sign()
		{
			RequestParams params = createParams();
			MyHttpClient.post("app_integral_sign/", params, new AsyncHttpResponseHandler(){
				
                 @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes)
                {
					if(bytes != null)
					{
						String content = new String(bytes);
						// Only the message is used, so the toast shows whatever the server said
						// whether or not the sign-in was accepted; getInter then reloads the real
						// state.
						BaseEntity base = JSON.parseObject(content, BaseEntity.class);
						ToastUtil.showMessage(base.getMessage());
						getInter();
					}else
					{
						ToastUtil.showMessage("签到失败！");
					}
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
                {
					ToastUtil.showMessage("服务错误！");
                }
            });
			
		}
		
		private void getInter()
		{
			RequestParams params = createParams();
			MyHttpClient.post("app_integral_log/",params, new AsyncHttpResponseHandler(){
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
				}
				
				@Override
                public void onSuccess(int i, Header[] headers, byte[] bytes)
                {
					String content = new String(bytes);
					Log.e("Test", content);
					
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Read with org.json, so code is compared as the string "200"; getString
						// also returns the text of a numeric value.
						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						if ("200".equals(code)) {
							String data = jsonObject.getString("data");
							// data is read as a string and parsed again as its own object holding
							// balance and status.
							JSONObject jsonObject1 = new JSONObject(data);
							String balance = jsonObject1.getString("balance");
							String status = jsonObject1.getString("status");
							// Status "1" means today's sign-in is done; any other value shows the
							// sign-in prompt again.
							if (status!=null &&status.equals("1")) {
								mTvQianDao.setText("已签到");
							}else {
								mTvQianDao.setText("签到");
							}
							
							now_integra_tv.setText(balance);
						} else {
							ToastUtil.showMessage(message);
						}
					} catch (JSONException e) {
						// A missing key throws JSONException, which ends up here and leaves both
						// labels as they were.
						e.printStackTrace();
					}
					
                }

				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					dialog.dismiss();
				}

			
            });
			
		}
	
	
}
