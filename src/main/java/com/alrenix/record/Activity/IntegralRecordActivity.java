/*
 * Lists the session user's points records, one page at a time, in a pull-to-refresh list. Refresh
 * resets page to 1 and clears the rows, load-more increments page, and both call getInterRecord,
 * which posts the session id and page. A reply for page 1 replaces the rows and later pages append
 * to them. The inner adapter draws each record's note and time from the same list instance, and a
 * failed request rolls a load-more page back.
 */
package com.alrenix.record.Activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.IntergralRecordEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class IntegralRecordActivity extends BaseActivity implements PullListView.PullListViewListener {
	private MyAdapter adapter;
	private PullListView mListView;
	private int page = 1;
	private List<IntergralRecordEntity.IntergralRecordBean> list;

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_intergralrecord);
		// The pull list is set up here because it needs the inflated layout; load-more starts off.
		mListView = getID(R.id.intergralrecord_listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setPullListener(this);
	}

	@Override
	protected void initUI() {
		setTitleText("积分记录");
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	@Override
	protected void initData() {
		list=new ArrayList<IntergralRecordEntity.IntergralRecordBean>();
		// The adapter holds this same list instance, so rows change by editing list and calling
		// notifyDataSetChanged; list must not be reassigned.
		adapter = new MyAdapter(list);
		mListView.setAdapter(adapter);
		mListView.startOnRefresh();

	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void startFunction() {

	}

	private void getInterRecord() {
		// The string argument is not used; the params carry only the session id and the current
		// page.
		RequestParams params = createParams("");
		MyHttpClient.post("app_get_integral_list/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				mListView.onRefreshFinish();
				mListView.onLoadFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body changes nothing, and onFinish still stops the indicators.
				if (responseBody != null) {
					String content = new String(responseBody);
					IntergralRecordEntity entity = JSON.parseObject(content, IntergralRecordEntity.class);
					// Page 1 replaces whatever rows are held, and later pages append.
					if (page == 1) {
						list.clear();
					}
					if (entity.getData() != null && entity.getData().size()>0) {
						list.addAll(entity.getData());
						// The test uses the total list size, not the size of this reply, and after
						// the initial false it only ever turns load-more on. Example: a first page
						// of 10 records enables it.
						if (list.size()>=10){
							mListView.setPullLoadEnable(true);
						}
					} else {
						ToastUtil.showMessage("暂无数据");
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtil.showMessage("请求失败!");
				// The failed page is asked for again by the next load-more.
				if (page > 1) {
					page--;
				}
			}
		});

	}

	private RequestParams createParams(String value) {
		RequestParams params = new RequestParams();
		params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
		// The page goes out as a string, so page 2 is sent as "2".
		params.put("page", page + "");
		return params;
	}

	@Override
	public void onPullRefresh() {
		page = 1;
		list.clear();
		getInterRecord();
	}

	@Override
	public void onPullLoadMore() {
		// The page advances before the request; onFailure steps it back if the request fails.
		page++;
		getInterRecord();
	}

	class MyAdapter extends BaseAdapter {

		private List<IntergralRecordEntity.IntergralRecordBean> list;

		public MyAdapter(List<IntergralRecordEntity.IntergralRecordBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads rows straight from list; getItem and getItemId return fixed values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holderView = null;
			// A new row is inflated once and its holder stored as the tag; recycled rows reuse
			// that holder instead of looking up the views again.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_intergralrecord, null);
				holderView = new HolderView(convertView);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// Each row shows the record's note as its title and its time as its date.
			IntergralRecordEntity.IntergralRecordBean intergralRecordEntity = list.get(position);
			holderView.mTvDate.setText(intergralRecordEntity.getTime());
			holderView.mTvTitle.setText(intergralRecordEntity.getNote());

			return convertView;
		}

		class HolderView {
			public TextView mTvTitle, mTvDate;

			public HolderView(View v) {
				mTvTitle = (TextView) v.findViewById(R.id.item_intergralrecord_tv_des);
				mTvDate = (TextView) v.findViewById(R.id.item_intergralrecord_tv_date);
			}
		}
	}

}
