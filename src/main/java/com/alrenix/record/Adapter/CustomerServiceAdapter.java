/*
 * Lists customer-service contacts, one per row with the name followed by a full-width colon and
 * the mobile number. Tapping the number places a phone call with ACTION_CALL, started from the
 * held activity. Rows are recycled through a view holder kept in the row's tag.
 */
package com.alrenix.record.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenix.record.R;
import com.alrenix.record.entity.CustomerEntity;

import java.util.List;

public class CustomerServiceAdapter extends BaseAdapter {

	private List<CustomerEntity> beanList;
	private LayoutInflater inflater;
	/**
	 * Starts the call intent; ACTION_CALL dials at once rather than opening the dialer and needs
	 * the CALL_PHONE permission.
	 */
	private Activity activity;
	private Context context;

	public CustomerServiceAdapter(Context context,
			List<CustomerEntity> beanList, Activity activity) {
		this.context = context;
		this.beanList = beanList;
		inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CustomerEntity bean = beanList.get(position);
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.customer_item, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.user_name_tv.setText(bean.getUser_name() + "：");
		// Appending "" turns the mobile value into text; a null value shows as "null".
		holderView.user_phone_tv.setText(bean.getMobile() + "");
		holderView.user_phone_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each bind installs a new listener capturing this row's bean, so a recycled row
				// dials the number it now shows.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+bean.getMobile())); 
				activity.startActivity(intent); 
			}
		});
		return convertView;
	}

	class HolderView {
		public TextView user_name_tv;
		public TextView user_phone_tv;

		public HolderView(View convertView) {
			user_name_tv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			user_phone_tv = (TextView) convertView
					.findViewById(R.id.user_phone_tv);
		}

	}

}
