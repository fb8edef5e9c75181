/*
 * Shows customer-service contact entries in a list that loads once, with both pull gestures
 * disabled. initData calls getCustomerData, which posts the session id. On a 200 reply it wraps
 * the parsed CustomerEntity list in a new CustomerServiceAdapter. A failed request shows a toast,
 * while non-200 codes and empty lists leave the list unchanged without any message.
 */
package com.alrenix.record.Activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.CustomerServiceAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.CustomerEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerService extends BaseActivity {

	private PullListView customer_list_layout;

	private CustomerServiceAdapter adapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.fans_layout);
	}

	@Override
	protected void initUI() {
		setTitleText("客服信息");
		setTitleLeftText("返回", R.drawable.icon_titleback);

		customer_list_layout = getID(R.id.focus_list_layout);
		// The refresh indicator is started here and stopped in getCustomerData, not in a pull
		// callback, since this activity does not register as a pull listener.
		customer_list_layout.startOnRefresh();
		customer_list_layout.setPullRefreshEnable(false);
		customer_list_layout.setPullLoadEnable(false);
	}

	@Override
	protected void initData() {
		getCustomerData();
	}

	private void getCustomerData() {
		RequestParams params = createParams();

		String session_id = MyApplication.getInstance().getSharedPreferences(
				"session_id", null);
		// The session id is added under "session_id" on top of whatever createParams supplies.
		params.put("session_id", session_id);
		MyHttpClient.post("app_get_customer_service/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						ToastUtil.showMessage("服务异常！");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						Log.i("Test", content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							if ("200".equals(code)) {
								// data is parsed straight from the reply. A missing data key
								// throws JSONException, which is only printed.
								List<CustomerEntity> list = JSON
										.parseArray(
												jsonObject.getString("data"),
												CustomerEntity.class);
								if (list != null && list.size() > 0) {
									// The activity is passed twice: once as the adapter's context
									// and once as its third parameter.
									adapter = new CustomerServiceAdapter(
											CustomerService.this, list, CustomerService.this);
									customer_list_layout.setAdapter(adapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// These run as soon as post returns, without waiting for the reply, so the indicator
		// closes before the list is filled.
		customer_list_layout.onRefreshFinish();
		customer_list_layout.onLoadFinish();
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {

	}

}
