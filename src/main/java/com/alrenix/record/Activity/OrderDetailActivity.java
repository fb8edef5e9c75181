/*
 * Shows one order, fetched by the order number passed as the "id" extra, and offers pay, evaluate
 * and delete actions. initData posts the number with the stored session id. A parsed reply with
 * data replaces mEntity and fills the views through setContent; a failed or unparsable reply
 * leaves the placeholder entity, whose data is null. The action button depends on status: "0"
 * opens OnlinePayActivity with the order fields, and any other status opens EvaluateOrderActivity
 * for the goods. Title and delete taps both check mEntity's data first, and delete asks for
 * confirmation in a dialog before posting the removal.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.BaseEntity;
import com.alrenix.record.entity.OrderDetailEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.MainActExiteDialog;

import org.apache.http.Header;

public class OrderDetailActivity extends BaseActivity {

	private String order_id;
	private TextView receiver_name;
	private TextView receiver_addr;
	private TextView goods_name;
	private ImageView goods_img;
	private TextView goods_descript_tv;
	private TextView goods_price_tv;
	private TextView real_price_tv;
	private TextView order_no_tv;
	private TextView pay_no_tv;
	private TextView add_time_tv;
	private TextView pay_tv;
	private TextView receiver_phone;
	private TextView goods_evaluate_tv;
	private TextView goods_delete_tv;
	private TextView order_price_tv;
	/**
	 * Starts as an empty entity so click handlers can call getData() before the first reply
	 * arrives; they test the result for null.
	 */
	private OrderDetailEntity mEntity = new OrderDetailEntity();
	/**
	 * Built once here and reused for every delete tap; its listener is set anew on each tap.
	 */
	private MainActExiteDialog exite;

	@Override
	protected void setContentView() {
		setContentView(R.layout.order_detail_layout);
		receiver_name = getID(R.id.receiver_name);
		receiver_addr = getID(R.id.receiver_addr);
		goods_name = getID(R.id.goods_name);
		goods_img = getID(R.id.goods_img);
		goods_descript_tv = getID(R.id.goods_descript_tv);
		goods_price_tv = getID(R.id.goods_price_tv);
		real_price_tv = getID(R.id.real_price_tv);
		order_no_tv = getID(R.id.order_no_tv);
		pay_no_tv = getID(R.id.pay_no_tv);
		add_time_tv = getID(R.id.add_time_tv);
		pay_tv = getID(R.id.pay_tv);
		receiver_phone = getID(R.id.receiver_phone);
		goods_evaluate_tv = getID(R.id.goods_evaluate_tv);
		goods_delete_tv = getID(R.id.goods_delete_tv);
		order_price_tv = getID(R.id.order_price_tv);
		exite = new MainActExiteDialog(this, "确认删除订单",
				"确认", R.style.dialog);
	}
	
	/**
	 * The caller guarantees that entity.getData() is non-null. Goods without attachments show no
	 * picture.
	 */
	private void setContent(final OrderDetailEntity entity) {
		receiver_name.setText("收货人：" + entity.getData().getPeople());
		receiver_addr.setText("收货地址：" + entity.getData().getAddr());
		receiver_phone.setText("收货电话：" + entity.getData().getPhone());
		goods_name.setText(entity.getData().getTitle());
		ImageUtil.getInstance().loadImg(entity.getData().getAttachs().length > 0
				? entity.getData().getAttachs()[0] : null, goods_img, this);
		goods_descript_tv.setText(entity.getData().getUse());
		goods_price_tv.setText("￥" + entity.getData().getPrice() + "元 ");
		real_price_tv.setText("￥" + entity.getData().getTotal() + "元");
		order_no_tv.setText("订单编号：" + entity.getData().getOrder_no());
		pay_no_tv.setText("支付宝交易号：" + entity.getData().getOrder_number());
		add_time_tv.setText("创建时间：" + entity.getData().getAdd_time());
		pay_tv.setText("付款时间：" + entity.getData().getDeliver_goods_time());
		// Status is compared as a string, so a null or any non-"0" status takes the evaluate
		// branch.
		if("0".equals(entity.getData().getStatus())){
			goods_evaluate_tv.setText("付 款");
			goods_evaluate_tv.setBackgroundResource(R.drawable.order_pay_btn_selecter);
			order_price_tv.setText("应付款");
			goods_evaluate_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The four extras match the keys OnlinePayActivity reads in its
					// setContentView.
					Intent it = new Intent(OrderDetailActivity.this,OnlinePayActivity.class);
					// The order itself is paid, as from the order list.
					it.putExtra("out_trade_no", entity.getData().getOrder_no()+"");
					it.putExtra("subject", entity.getData().getTitle());
					it.putExtra("total_fee", entity.getData().getTotal());
					it.putExtra("body", entity.getData().getUse());
					startActivity(it);
				}
			});
		}else{
			goods_evaluate_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(OrderDetailActivity.this,
							EvaluateOrderActivity.class);
					// Reads mEntity, which onSuccess set to this same entity just before calling
					// setContent.
					it.putExtra("id", mEntity.getData().getGood_id() + "");
					startActivity(it);
				}
			});
		}
	}

	@Override
	protected void initUI() {
		setTitleText("订单详情");
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	@Override
	protected void initData() {
		// The "id" extra holds the order number, as OrderListActivity puts it, and is sent as
		// order_no.
		order_id = getIntent().getStringExtra("id");
		getOrderData();
	}

	private void getOrderData() {
		RequestParams params = createParams();
		params.put("order_no", order_id);
		// The session id comes from the application's stored preferences, with null as the
		// fallback.
		params.put("session_id", MyApplication.getInstance()
				.getSharedPreferences("session_id", null));
		MyHttpClient.post("app_get_good_order_user_id/", params,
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showMessage("请求失败!");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						Log.i("Test", content);
						OrderDetailEntity entity = null;
						// Parse errors are only printed, leaving entity null so the guard below
						// returns early.
						try {
							entity = JSON.parseObject(content,
									OrderDetailEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// unparsable or empty response: keep the current entity
						if (entity == null || entity.getData() == null) {
							return;
						}
						// mEntity is stored before setContent so the click handlers read the
						// freshly loaded order.
						mEntity=entity;
						setContent(entity);
					}
				});
	}

	@Override
	protected void initEvent() {
		goods_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps before a successful load, while mEntity still has no data.
				if(mEntity.getData()!=null){
					Intent it = new Intent(OrderDetailActivity.this,
							ShoppingActivity.class);
					it.putExtra("id", mEntity.getData().getGood_id() + "");
					startActivity(it);
				}
			}
		});
		goods_delete_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mEntity.getData()!=null){
					exite.show();
					// The listener is replaced on each tap, so confirming posts the order number
					// of the mEntity loaded at that moment.
					exite.setExainationListener(new MainActExiteDialog.OnCustomDialogListener() {
						@Override
						public void back(String name) {
							// This request starts from a fresh RequestParams instead of
							// createParams(), so it carries only order_no and session_id.
							RequestParams params = new RequestParams();
							params.put("order_no", mEntity.getData().getOrder_no()+"");
							params.put("session_id", MyApplication.getInstance()
									.getSharedPreferences("session_id", null));
							MyHttpClient.post("app_del_good_order_user_id/", params,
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
										Header[] headers, byte[] responseBody,
										Throwable error) {
									// A network failure toasts and leaves the dialog open, the
									// same as a rejected reply.
									ToastUtil.showMessage("请求失败!");
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// The dialog closes and the screen finishes only on success
									// (code 200). After a failure the dialog stays open, so the
									// user can retry.
									BaseEntity baseEntity = JSON.parseObject(new String(responseBody), BaseEntity.class);
									if (baseEntity != null && baseEntity.code == 200) {
										exite.dismiss();
										finish();
									} else {
										ToastUtil.showMessage("请求失败!");
									}
								}
							});
						}
					});
				}
			}
		});
	}

	@Override
	protected void startFunction() {

	}

}
