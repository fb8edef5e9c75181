/*
 * Settings screen that shows the size of the app's cache and file folders, clears them on
 * confirmation, opens the privacy and about screens, and logs the user out. getCacheSize adds
 * three folder sizes into the caChesize field and shows the sum in megabytes. Clearing runs on a
 * worker thread, then posts message 1001 to handler, which zeros the field and measures again on
 * the main thread. Logout is wired in initEvent to the dialog built in initData; it posts
 * app_logout, closes all activities, clears the stored session values and opens LoginActivity.
 */
package com.alrenix.record.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.appmanager.AppManager;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.DataCleanManager;
import com.alrenix.record.view.popwindow.MainActExiteDialog;

import org.apache.http.Header;

public class MySettingActivity extends BaseActivity{
	@ViewInject(R.id.app_title)
	private TextView app_title;
	@ViewInject(R.id.tv_clean_cache)
	private TextView mTvCleanCache;
	
	private MainActExiteDialog exite;
	
		   /**
		    * Running total in bytes; getCacheSize adds to it rather than assigning, so it must be
		    * set to 0 before measuring again.
		    */
		   long caChesize=0;
	
		   
	@Override
	protected void setContentView() {
		setContentView(R.layout.my_setting_layout);
		ViewUtils.inject(this);
		
	}

	@Override
	protected void initUI() {
		setTitleLeftText("返回", R.drawable.icon_titleback);	
	}

	@Override
	protected void initData() {
		app_title.setText("我的账号");
		exite = new MainActExiteDialog(getActivity(), "退出登录",
				"确定", R.style.dialog);
		getCacheSize();
	}
	  protected void getCacheSize()
	  {
		  try {  
			  System.out.println("caChesize"+caChesize);
			   // Sums the internal cache, internal files and external cache folders in that order;
			   // if a call throws, the sizes already added stay in the total.
			   caChesize+= DataCleanManager.getCacheSize(getActivity().getCacheDir());   
			   System.out.println("caChesize"+caChesize);
			   caChesize+= DataCleanManager.getCacheSize(getActivity().getFilesDir());    
			   System.out.println("caChesize"+caChesize);
			   caChesize+= DataCleanManager.getCacheSize(getActivity().getExternalCacheDir()); 
			   System.out.println("caChesize"+caChesize);
			    } catch (Exception e) {
			   e.printStackTrace();
			   } 
		       if(caChesize >0){
		    	   // Integer division floors to whole megabytes: 5,500,000 bytes gives 5,500,000 /
		    	   // 1024 / 1024 = 5, shown as "5M", and any total under 1,048,576 bytes shows
		    	   // "0M".
		    	   mTvCleanCache.setText(caChesize / 1024 / 1024+"M");  
		       }else{
		    	   mTvCleanCache.setText("0M"); 
		       }
	  }

	@OnClick({ R.id.privacy_layout, R.id.about_layout,R.id.clean_layout,R.id.logout_tv,R.id.feekback_layout,R.id.connectingus_layout})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.privacy_layout:
			Intent intent = new Intent(getActivity(), PrivacyActivity.class);
			startActivity(intent);
			break;
		case R.id.about_layout:
			Intent about = new Intent(getActivity(), AboutActivity.class);
			startActivity(about);
			break;
		   case R.id.clean_layout:
			   showDialogMessage("是否全部删除？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Deletion works on the file system, so it runs off the main
								// thread; the label is only updated later through handler.
								new Thread(new Runnable() {

									@Override
									public void run() {
										DataCleanManager.cleanFiles(getActivity());
										DataCleanManager.cleanExternalCache(getActivity());
										DataCleanManager.cleanInternalCache(getActivity());
										
										handler.sendEmptyMessage(1001);
										
									}
								}).start();
								// The dialog closes at once; the size label changes only when
								// handler receives 1001.
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			   break;
		   case R.id.logout_tv:
			   exite.show();
			   break;
		}
	}
	
	// Recomputes the shown cache size once cleaning has finished
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				caChesize = 0;
				getCacheSize();
			}
		}
	};

	@Override
	protected void initEvent() {
		// Uses exite, so initData must already have created the dialog when this runs.
		exite.setExainationListener(new MainActExiteDialog.OnCustomDialogListener() {
			@Override
			public void back(String name) {
				// The logout request is built first, while session_id is still stored;
				// createparams reads it at call time, so clearing the preferences first would post
				// without it.
				SetExitLogin();
				AppManager.getAppManager().finishAllActivity();
				MyApplication.getInstance().setSharedPreferences("session_id", null);
				MyApplication.getInstance().setSharedPreferences("uid", null);
				MyApplication.getInstance().setSharedPreferences("user_name", null);
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
    	});

	}
	
	private void SetExitLogin() {
		MyHttpClient.post("app_logout/", createparams(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("TT", new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("TT", responseBody != null ? new String(responseBody) : "");
			}
		});
	}
	private RequestParams createparams() {
		RequestParams params = new RequestParams();
		params.put("session_id", MyApplication.getInstance().getSharedPreferences(
				"session_id", null));
		return params;
	}
	@Override
	protected void startFunction() {
		
	}
 
}
