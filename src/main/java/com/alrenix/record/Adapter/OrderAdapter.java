/*
 * Shows a user's orders one per row, with image, title, use text, total, status name and two
 * actions. Status "0" turns the action button into a pay button that starts OnlinePayActivity with
 * the order number, title, total and use. Any other status opens EvaluateOrderActivity for the
 * goods id. Deleting goes through one confirmation dialog built in the constructor and shared by
 * all rows. Confirming posts the order number and session id, and on success the host reloads the
 * list.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Activity.EvaluateOrderActivity;
import com.alrenix.record.Activity.OnlinePayActivity;
import com.alrenix.record.Activity.OrderListActivity;
import com.alrenix.record.Activity.ShoppingActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.OrderEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.popwindow.MainActExiteDialog;

import java.util.List;

import org.apache.http.Header;

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	/**
	 * getCount reads its size without a check, so it must be non-null.
	 */
	private List<OrderEntity.OrderBean> orderList;
	/**
	 * Starts the pay and evaluate screens and receives refresh; the delete success path casts it
	 * to OrderListActivity, so any other host throws ClassCastException there.
	 */
	private Activity activity;
	private Context context;
	/**
	 * One dialog serves all rows, and each delete tap replaces its listener, so a confirmation
	 * acts on the order whose delete button was tapped last.
	 */
	private MainActExiteDialog exite;

	public OrderAdapter(Context context, List<OrderEntity.OrderBean> orderList,
			Activity activity) {
		this.context = context;
		inflate = LayoutInflater.from(context);
		this.orderList = orderList;
		this.activity = activity;
		exite = new MainActExiteDialog(context,
				"确认删除订单", "确认", R.style.dialog);
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
			return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled via the holder in the tag, so both status branches set the action button's
	 * text, background and listener on every bind; setting them in one branch only would leave a
	 * reused row with the previous order's action.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.order_list_item, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final OrderEntity.OrderBean bean = orderList.get(position);
		// Only the first attachment is shown; goods without attachments show no picture.
		ImageUtil.getInstance().loadImg(bean.getAttachs().length > 0 ? bean.getAttachs()[0] : null, holderView.goods_img, activity);
		holderView.goods_name.setText(bean.getTitle());
		holderView.goods_descript_tv.setText(bean.getUse());
		// The literal comes first, so a null status falls to the evaluate branch instead of
		// throwing.
		if("0".equals(bean.getStatus())){
			holderView.goods_evaluate_tv.setText("付 款");
			holderView.goods_evaluate_tv.setBackgroundResource(R.drawable.order_pay_btn_selecter);
			holderView.goods_evaluate_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i1 = new Intent(activity, OnlinePayActivity.class);
					i1.putExtra("out_trade_no", bean.getOrder_no());//订单号
					i1.putExtra("subject", bean.getTitle());
					i1.putExtra("total_fee", bean.getTotal());
					i1.putExtra("body", bean.getUse());
					activity.startActivity(i1);
				}
			});
		}else{
			holderView.goods_evaluate_tv.setText("评 价");
			holderView.goods_evaluate_tv.setBackgroundResource(R.drawable.shop_button_bg);
			holderView.goods_evaluate_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, EvaluateOrderActivity.class);
					// The goods id is appended to an empty string so that it is sent as a string
					// extra.
					intent.putExtra("id", bean.getGood_id() + "");
					activity.startActivity(intent);
				}
			});
		}
		// The currency sign is placed after the total.
		holderView.goods_price_tv.setText(bean.getTotal()+"￥");
		holderView.trade_status_tv.setText(bean.getStatus_name());
		
		holderView.goods_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other actions, this one starts the goods page through context rather
				// than activity.
				Intent intent = new Intent(context, ShoppingActivity.class);
				intent.putExtra("id", bean.getGood_id() + "");
				context.startActivity(intent);
			}
		});
		
		holderView.goods_delete_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exite.show();
				exite.setExainationListener(new MainActExiteDialog.OnCustomDialogListener() {

					@Override
					public void back(String name) {
						RequestParams pa = new RequestParams();
						pa.put("order_no", bean.getOrder_no() + "");
						pa.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
						// The post is asynchronous, so the handlers below run after this click has
						// returned.
						MyHttpClient.post("app_del_good_order_user_id/", pa, new AsyncHttpResponseHandler() {
							
							@Override
							public void onStart() {
								super.onStart();
							}
							
							@Override
							public void onFinish() {
								super.onFinish();
							}
							
							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								// This handler only shows a message and does not dismiss the
								// dialog.
								ToastUtil.showMessage("请求失败!");
							}
							
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								((OrderListActivity)activity).refresh();
								// The row is not removed here; it disappears only when the host's
								// refresh reloads the list.
								exite.dismiss();
							}
						});
					}
				});
			}
		});
		return convertView;
	}

	class HolderView {
		public ImageView goods_img;
		public TextView goods_descript_tv, goods_evaluate_tv, goods_delete_tv, trade_status_tv, goods_name, goods_price_tv;

		public HolderView(View v) {
			goods_img = (ImageView) v.findViewById(R.id.goods_img);
			goods_descript_tv = (TextView) v.findViewById(R.id.goods_descript_tv);
			goods_evaluate_tv = (TextView) v.findViewById(R.id.goods_evaluate_tv);
			goods_delete_tv = (TextView) v.findViewById(R.id.goods_delete_tv);
			trade_status_tv = (TextView) v.findViewById(R.id.trade_status_tv);
			goods_name = (TextView) v.findViewById(R.id.goods_name);
			goods_price_tv = (TextView) v.findViewById(R.id.goods_price_tv);
		}
	}
}
