/*
 * Lets the user choose an address from a list loaded from the server and return it to the caller,
 * and also add, edit or delete addresses. A pull-refresh calls getAddressList, which posts to
 * app_add_user_address_list and replaces the contents of list, the list the inner myAdapter was
 * built from. Each row has an edit button, which opens EditAddressActivity with the row's fields
 * filled in, and a delete button, which asks for confirmation and then posts app_del_user_address.
 * A successful delete goes through the handler, which starts a refresh. Adding and editing both
 * use request code 100, and any result for that code also starts a refresh.
 */
package com.alrenix.record.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.entity.AddressEntity;
import com.alrenix.record.entity.BaseEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ReceiveAddressListActivity extends BaseActivity implements
		PullListView.PullListViewListener {
	private PullListView mListView;
	private myAdapter adapter;
	private List<AddressEntity.AddressBean> list;
	/**
	 * A Handler made with the default constructor is bound to the thread that creates the
	 * activity, so messages are handled there. Delete replies send message 1001 through it to
	 * start a refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				mListView.startOnRefresh();
			}
		};
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_receivraddress);
		// The list view is found and set up right after the layout is set; refresh is its only
		// enabled gesture, and this activity listens for it.
		mListView = getID(R.id.receiveaddress_list);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setPullListener(this);
	}

	@Override
	protected void initUI() {
		setTitleText("选择地址");
		setTitleLeftText("返回", R.drawable.icon_titleback);

		setTitleRightText("添加", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EditAddressActivity.class);
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	protected void initData() {
		list = new ArrayList<>();
		adapter = new myAdapter(list);
		mListView.setAdapter(adapter);
		mListView.startOnRefresh();
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted down by one to index list, and a negative result is
				// clamped to 0, so positions 0 and 1 both pick the first address.
				AddressEntity.AddressBean bean = list.get(position - 1 < 0 ? 0 : position - 1);
				Intent intent = new Intent();
				intent.putExtra("id", bean.getAddress_id());
				intent.putExtra("name", bean.getUser_name());
				intent.putExtra("tell", bean.getPhone());
				intent.putExtra("address", bean.getDetailed());
				// The extras id, name, tell and address carry the chosen address back to the
				// activity that started this one.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getAddressList() {
		RequestParams params = createParams();
		MyHttpClient.post("app_add_user_address_list/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either onSuccess or onFailure, so the refresh indicator is
				// closed whatever the outcome.
				mListView.onRefreshFinish();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				if (responseBody != null) {
					String result = new String(responseBody);
					AddressEntity entity = JSON.parseObject(result, AddressEntity.class);
					// A reply without data leaves the old addresses in place; a reply with data
					// replaces the list outright rather than appending to it.
					if (entity.getData() != null) {
						list.clear();
						list.addAll(entity.getData());
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
								  Throwable error) {
				mListView.onRefreshFinish();
				if (responseBody != null) {
					Log.e("Test", new String(responseBody));
				}
			}
		});
	}

	class myAdapter extends BaseAdapter {

		private List<AddressEntity.AddressBean> list;

		public myAdapter(List<AddressEntity.AddressBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Row clicks do not go through getItem; they read the activity's list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so the findViewById lookups run
			// only once per inflated view.
			if (convertView == null) {
				convertView = LayoutInflater.from(ReceiveAddressListActivity.this).inflate(R.layout.item_receive_address, null);
				holder = new ViewHolder();
				holder.tvAddress = (TextView) convertView.findViewById(R.id.receiveaddress_tv_address);
				holder.tvName = (TextView) convertView.findViewById(R.id.receiveaddress_tv_name);
				holder.tvTel = (TextView) convertView.findViewById(R.id.receiveaddress_tv_tel);
				holder.tvEdit = (TextView) convertView.findViewById(R.id.receiveaddress_tv_edit);
				holder.tvDelete = (TextView) convertView.findViewById(R.id.receiveaddress_tv_delete);
				holder.tvIsDefault = (TextView) convertView.findViewById(R.id.receiveaddress_tv_Isdefault);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AddressEntity.AddressBean addressBean = list.get(position);
			holder.tvName.setText(addressBean.getUser_name());
			holder.tvTel.setText(addressBean.getPhone());
			holder.tvAddress.setText(addressBean.getDetailed());


			// Listeners are attached on every getView call, not only when a row is inflated, so a
			// recycled row always acts on the address now bound to it through addressBean.
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialogMessage("是否删除？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The first listener posts the delete for this row's address id; the
							// second one only closes the dialog.
							delAddress(addressBean.getAddress_id());
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

				}
			});
			holder.tvEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), EditAddressActivity.class);
					intent.putExtra("isEdit", true);
					intent.putExtra("address_id", addressBean.getAddress_id());
					intent.putExtra("name", addressBean.getUser_name());
					intent.putExtra("tell", addressBean.getPhone());
					intent.putExtra("address", addressBean.getDetailed());
					// Uses the same request code 100 as the add button, so onActivityResult
					// refreshes after either screen returns.
					startActivityForResult(intent, 100);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView tvName;
			public TextView tvTel;
			public TextView tvAddress;
			public TextView tvDelete;
			public TextView tvEdit;
			public TextView tvIsDefault;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so coming back from the editor in any way, including a
		// cancelled result, reloads the list.
		if (requestCode == 100) {
			mListView.startOnRefresh();
		}
	}

	@Override
	public void onPullRefresh() {
		getAddressList();
	}

	/**
	 * Load-more is disabled in setContentView, so this callback has nothing to do.
	 */
	@Override
	public void onPullLoadMore() {

	}

	private void delAddress(String address_id) {
		RequestParams params = createParams();
		params.put("address_id", address_id);
		MyHttpClient.post("app_del_user_address/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
						if (responseBody != null) {
							String result = new String(responseBody);
							BaseEntity entity = JSON.parseObject(result, BaseEntity.class);
							// Only a parsed reply with code 200 counts as success and sends
							// message 1001; any other reply, an empty body or a failed request
							// shows the delete-failed toast.
							if (entity != null && entity.code == 200) {
								handler.sendEmptyMessage(1001);
							} else {
								ToastUtil.showMessage("删除失败!");
							}
						} else {
							ToastUtil.showMessage("删除失败!");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] responseBody, Throwable error) {
						ToastUtil.showMessage("删除失败!");
					}
				});
	}
}
