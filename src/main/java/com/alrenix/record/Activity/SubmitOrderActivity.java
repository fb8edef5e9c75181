/*
 * Confirms and submits an order for one good whose id arrives in the "id" extra. initData fetches
 * the order details; the success handler stores them in bean and sends message 1001, so setContent
 * fills the goods, price and address views from handleMessage. Quantity changes recompute both
 * totals from bean. The address row opens ReceiveAddressListActivity for a result that replaces
 * Address_id. Submit is refused while Address_id is null or empty; otherwise it posts address,
 * total, id, message and count, then opens OnlinePayActivity with the payment fields from the
 * reply.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.entity.OrderDetailsEntity;
import com.alrenix.record.entity.SubOrderEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.ShowGoodsNumView;

import org.apache.http.Header;

import java.util.Locale;

public class SubmitOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTvName, mTvTell, mTvAddress, mTvGoodsName, mTvGoodsPrice,
			mTvExpensesPrice, mTvAllTotalPrice, mTvGoodsTotalPrice;
	private EditText mEtContent;
	/**传过来的ID**/
	private String id;
	/**
	 * Null until the detail request succeeds; the quantity listener and setContent both read it.
	 */
	private OrderDetailsEntity.OrderDetailsBean bean;
	private ImageView mImgPic;
	private ShowGoodsNumView numView;
	private RelativeLayout mRelReceiveAddress;
	private TextView mTvSubmit;
	/**收货地址的ID**/
	private String Address_id;
	@Override
	protected void setContentView() {
		id = getIntent().getStringExtra("id");
		setContentView(R.layout.layout_orderdetails);
		mTvName = getID(R.id.orderdetails_tv_name);
		mTvTell = getID(R.id.orderdetails_tv_tell);
		mTvAddress = getID(R.id.orderdetails_tv_address);
		mTvGoodsName = getID(R.id.tvTitle);
		mTvGoodsPrice = getID(R.id.tvskus);
		mEtContent = getID(R.id.et_words);
		mTvGoodsTotalPrice = getID(R.id.orderdetails_goods_totalprice);
		mTvAllTotalPrice = getID(R.id.orderdetails_tv_totalprice);
		mImgPic = getID(R.id.ivOrderPic);
		mTvExpensesPrice = getID(R.id.orderdetails_expenses_price);
		numView = getID(R.id.ShowGoodsNumView);
		mRelReceiveAddress = getID(R.id.rderdetails_rel_changeAddress);
		mTvSubmit = getID(R.id.orderdetails_btn_submit);
	}

	@Override
	protected void initUI() {
		setTitleText("确认订单");
		showTitleBack();
	}

	@Override
	protected void initData() {
		getOrderDetails();
	}

	@Override
	protected void initEvent() {
		mRelReceiveAddress.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
	}

	@Override
	protected void startFunction() {
		numView.setOnNumChangeListener(new ShowGoodsNumView.OnNumChangListenter() {
			@Override
			public void onChange() {
				if (bean == null) {//商品信息未到，总价到时按数量算
					return;
				}
				int num = numView.getNum();
				//改变商品数量、同时改变总价
				mTvGoodsTotalPrice.setText("￥" + money(bean.getPrice()*num));
				// Example: price 12.5, quantity 3 and freight 6 give a goods total of ￥37.50 and
				// an order total of 43.50; the order total has no ￥ sign because submitOrder posts
				// this text as total.
				mTvAllTotalPrice.setText(money(bean.getPrice()*num+bean.getFreight()));
			}
		});
		
	}

	/**获取订单详情**/
	private void getOrderDetails(){
		RequestParams params = createParams();
		params.put("id", id);
		MyHttpClient.post("app_good_user_confirm_order/",params,new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				// dialog comes from the base class; onStart shows it and onFinish hides it around
				// the request.
				dialog.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody != null){
					Log.e("Test", new String(responseBody));
					try{
					// Any exception here, including one from a null entity, is caught and ignored,
					// leaving bean as it was and showing no toast.
					OrderDetailsEntity entity = JSON.parseObject(new String(responseBody),OrderDetailsEntity.class);
					bean = entity.getData();
					if(bean!= null){
						// The view update is posted to handler, which is bound to the looper of
						// the thread that created the activity.
						handler.sendEmptyMessage(1001);
					}else{
						ToastUtil.showMessage("获取信息失败!");
					}
					}catch(Exception e){}
				}else{
					ToastUtil.showMessage("获取信息失败!");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(responseBody != null){
					Log.e("Test", new String(responseBody));
					}
			}
		});
	}
	
	/**更改信息**/
	private void setContent(OrderDetailsEntity.OrderDetailsBean bean) {
		//名称
		mTvGoodsName.setText(bean.getTitle());
		//价钱
		mTvGoodsPrice.setText("￥" + bean.getPrice());
		//图片
		imageUtil.loadImg(bean.getAttachs().length > 0 ? bean.getAttachs()[0] : null, mImgPic, this);
		//运费
		mTvExpensesPrice.setText("￥"+bean.getFreight());
		//商品总价
		int num = numView.getNum();
		// Uses the quantity currently held by numView, so a quantity chosen before the details
		// arrived is applied here.
		mTvGoodsTotalPrice.setText("￥" + money(bean.getPrice()*num));
		//订单总价
		mTvAllTotalPrice.setText(money(bean.getPrice()*num+bean.getFreight()));
		// A null user name means no address came back; Address_id stays unset, so submit is
		// blocked until one is picked.
		if(bean.getUser_name() != null){
		//收货人名称
		mTvName.setText(bean.getUser_name());
		//手机
		mTvTell.setText(bean.getMobile());
		//地址
		mTvAddress.setText(bean.getDetailed());
		//收货地址ID
		Address_id = bean.getAddress_id();
		}else{
			ToastUtil.showMessage("请添加收货地址!");
		}

	}
	
	/**金额保留两位小数**/
	private static String money(double amount) {
		// Locale.US forces a dot as decimal separator; for example 10 becomes 10.00 and 3.456
		// becomes 3.46.
		return String.format(Locale.US, "%.2f", amount);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only message 1001, sent after bean is set, fills the views.
			if (msg.what == 1001) {
				setContent(bean);
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v == mRelReceiveAddress) {
			Intent intent = new Intent(getActivity(),
					ReceiveAddressListActivity.class);
			// Request code 100 ties the picker's result back to onActivityResult.
			startActivityForResult(intent, 100);
		} else if (v == mTvSubmit) {
			if (Address_id == null || Address_id.isEmpty()) {
				ToastUtil.showMessage("请选择收货地址!");
				return;
			}
			submitOrder();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any non-null data under code 100 replaces the address id
		// and the shown name, phone and address.
		if (requestCode == 100 && data != null) {
			Address_id = data.getStringExtra("id");
			mTvName.setText(data.getStringExtra("name"));
			mTvTell.setText(data.getStringExtra("tell"));
			mTvAddress.setText(data.getStringExtra("address"));
		}
	}

	/**提交订单**/
	private void submitOrder(){
		RequestParams params = createParams();
		params.put("address_id", Address_id);
		// The total is read back from the displayed order total, so it reflects the latest
		// quantity.
		params.put("total", mTvAllTotalPrice.getText().toString().trim());
		params.put("id", id);
		params.put("message", mEtContent.getText().toString().trim());
		params.put("count",numView.getNum());
		MyHttpClient.post("app_add_good_order/",params,new AsyncHttpResponseHandler(){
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
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if(responseBody != null){
					Log.i("Test", new String(responseBody));
					// Success needs a parsed entity with code 200; only then are the reply's trade
					// number, title, total and body passed on as out_trade_no, subject, total_fee
					// and body.
					SubOrderEntity entity = JSON.parseObject(new String(responseBody),SubOrderEntity.class);
					if(entity != null && entity.code == 200){
						ToastUtil.showMessage("提交成功！");
						SubOrderEntity.SubOrderBean data = entity.getData();
						Intent intent = new Intent(getActivity(), OnlinePayActivity.class);
						intent.putExtra("out_trade_no", data.getOut_trade_no());
						intent.putExtra("subject", data.getTitle());
						intent.putExtra("total_fee", data.getTotal());
						intent.putExtra("body", data.getBody());
						getActivity().startActivity(intent);
					}else{
						ToastUtil.showMessage("提交失败！");
					}
				}else {
					ToastUtil.showMessage("提交失败！");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(responseBody != null){
					Log.e("Test", new String(responseBody));
				}
				// A transport failure shows the same toast as a rejected reply.
				ToastUtil.showMessage("提交失败！");
			}
		});
	}

}
