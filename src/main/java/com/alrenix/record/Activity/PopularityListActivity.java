/*
 * Shows a ranking of popular users in a pull-to-refresh list with paging. The page field is shared
 * by refresh, load-more and the row follow buttons: refresh resets it to 1 and replaces the list,
 * load-more raises it and appends, and getHotUsersList sends whatever value it holds. The inner
 * adapter styles the top three ranks differently, opens a user's homepage when a row is tapped,
 * and toggles follow on the server before reloading page 1.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.entity.HotUserListEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ImageUtil;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 人气榜
 * 
 */
public class PopularityListActivity extends BaseActivity implements
		PullListView.PullListViewListener {

	private PullListView mListView;
	private PopularityListAdapter adapter;
	private List<HotUserListEntity.HotUserListBean> list;

	/**
	 * Page number for the next request; set before each call by onPullRefresh, onPullLoadMore or a
	 * follow toggle, and lowered again when a request fails.
	 */
	private int page = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_popularitylist);
		mListView = getID(R.id.popularitylist_listview);
		mListView.setPullListener(this);
		// Both pull directions are on, and both go through getHotUsersList with a different
		// isRefresh flag.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
	}

	@Override
	protected void initUI() {
		setTitleText("人气榜");
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	@Override
	protected void initData() {
		list = new ArrayList<HotUserListEntity.HotUserListBean>();
		adapter = new PopularityListAdapter(list);
		mListView.setAdapter(adapter);
		mListView.startOnRefresh();
	}

	/**
	 * isRefresh picks clear-then-add over append, e.g. a refresh with page 1 replaces all rows,
	 * while a load-more with page 3 adds page 3's rows after those of pages 1 and 2.
	 */
	private void getHotUsersList(final boolean isRefresh) {
		RequestParams params = createParams();
		params.put("page", page + "");
		MyHttpClient.post("app_get_hot_users_list/", params,
				new AsyncHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showMessage("服务器异常!");
						// The failed page is asked for again by the next load-more.
						if (page > 1) {
							page--;
						}
						onPullFinish();
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						// Stays null when parsing throws, which leads into the no-data branch
						// below instead of a crash.
						HotUserListEntity entity = null;
						try {
							entity = JSON.parseObject(content,
									HotUserListEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (entity != null && entity.getData() != null) {
							if (isRefresh) {
								list.clear();
							}
							list.addAll(entity.getData());
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showMessage("暂无数据!");
						}
						// Runs on both success paths and in onFailure, so the pull indicators are
						// closed however the request ends.
						onPullFinish();
					}
				});
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void startFunction() {
	}

	private void onPullFinish() {
		mListView.onLoadFinish();
		mListView.onRefreshFinish();
	}

	@Override
	public void onPullRefresh() {
		page = 1;
		getHotUsersList(true);
	}

	@Override
	public void onPullLoadMore() {
		// Raised before the call because getHotUsersList reads page directly; onFailure rolls it
		// back.
		page++;
		getHotUsersList(false);
	}

	/**
	 * Reads rows straight from the activity's list, so notifyDataSetChanged after that list
	 * changes is enough to redraw.
	 */
	class PopularityListAdapter extends BaseAdapter {

		private List<HotUserListEntity.HotUserListBean> items;
		private ImageUtil imageUtil;

		public PopularityListAdapter(List<HotUserListEntity.HotUserListBean> items) {
			this.items = items;
			imageUtil = ImageUtil.getInstance();
		}

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A row is inflated only when there is no view to reuse, and its HolderView is stored as
		 * the tag so later binds skip the findViewById lookups.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holderView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_popularitylist, null);
				holderView = new HolderView(convertView);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			final HotUserListEntity.HotUserListBean bean = items.get(position);
			// Positions 0 to 2 show a medal image, a matching thumb icon and a colored count;
			// later rows show the numeric rank, e.g. position 3 shows "4". Every branch sets both
			// visibilities and the backgrounds, since a reused row keeps whatever an earlier
			// position set.
			if (position == 0) {
				holderView.mTvDengji.setVisibility(View.INVISIBLE);
				holderView.mImgDengJi.setVisibility(View.VISIBLE);
				holderView.mImgDengJi.setBackgroundResource(R.drawable.icon_dengji);
				holderView.mImgZan.setBackgroundResource(R.drawable.icon_zan1);
				holderView.mTvNum.setTextColor(getResources().getColor(R.color.text_red));
			}else if (position == 1) {
				holderView.mTvDengji.setVisibility(View.INVISIBLE);
				holderView.mImgDengJi.setVisibility(View.VISIBLE);
				holderView.mImgDengJi.setBackgroundResource(R.drawable.icon_dengji2);
				holderView.mImgZan.setBackgroundResource(R.drawable.icon_zan2);
				holderView.mTvNum.setTextColor(getResources().getColor(R.color.text_orange));
			}else if(position == 2){
				holderView.mTvDengji.setVisibility(View.INVISIBLE);
				holderView.mImgDengJi.setVisibility(View.VISIBLE);
				holderView.mImgDengJi.setBackgroundResource(R.drawable.icon_dengji3);
				holderView.mImgZan.setBackgroundResource(R.drawable.icon_zan3);
				holderView.mTvNum.setTextColor(getResources().getColor(R.color.text_yellow));
			}else{
				holderView.mTvDengji.setVisibility(View.VISIBLE);
				holderView.mImgDengJi.setVisibility(View.INVISIBLE);
				holderView.mTvDengji.setText((position+1)+"");
				holderView.mTvNum.setTextColor(getResources().getColor(R.color.text_gray_3));
				holderView.mImgZan.setBackgroundResource(R.drawable.icon_zan);
			}
			imageUtil.loadImg(bean.getAvatar_file(),holderView.mImgHead,getActivity());
			holderView.mTvName.setText(bean.getUser_name());
			holderView.mTvContent.setText(bean.getSignature());
			holderView.mTvNum.setText(bean.getThanks_count());
			// A follow_fans of "0" means not yet followed and shows follow; any other value shows
			// unfollow.
			holderView.mTvGuanZhu.setText(bean.getFollow_fans().equals("0")?"关注":"取消关注");
			// Listeners are set again on every bind, so the captured bean always matches this
			// position even in a reused row.
			holderView.item_pop_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(PopularityListActivity.this,
							PersonalHomepageActivity.class);
					intent.putExtra("id", bean.getUid());
					startActivity(intent);
				}
			});

			/**
			 * click listener
			 */
			holderView.mTvGuanZhu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RequestParams params = createParams();
					params.put("uid", bean.getUid());
					MyHttpClient.post("app_invoke_user/", params,
							new AsyncHttpResponseHandler() {

								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// Any successful response, whatever its body, reloads from
									// page 1 with isRefresh true, which clears and replaces the
									// list so the follow labels show the server state.
									page = 1;
									getHotUsersList(true);
								}

								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									ToastUtil.showMessage("操作失败！");
								}
							});
				}
			});

			return convertView;
		}

		/**
		 * Holds a row's child views, looked up once when the row is inflated.
		 */
		class HolderView {
			public ImageView mImgDengJi;
			public ImageView mImgHead;
			public TextView mTvName;
			public TextView mTvContent;
			public TextView mTvNum;
			public TextView mTvGuanZhu;
			public ImageView mImgZan;
			public TextView mTvDengji;
			public LinearLayout item_pop_ll;

			public HolderView(View v) {
				mImgDengJi = (ImageView) v
						.findViewById(R.id.item_popularitylist_img_dengji);
				mImgHead = (ImageView) v
						.findViewById(R.id.item_popularitylist_img_head);
				mImgZan = (ImageView) v
						.findViewById(R.id.item_popularitylist_img_zan);
				mTvName = (TextView) v
						.findViewById(R.id.item_popularitylist_tv_name);
				mTvContent = (TextView) v
						.findViewById(R.id.item_popularitylist_tv_content);
				mTvNum = (TextView) v
						.findViewById(R.id.item_popularitylist_tv_num);
				mTvGuanZhu = (TextView) v
						.findViewById(R.id.item_popularitylist_tv_guanzhu);
				mTvDengji = (TextView) v
						.findViewById(R.id.item_popularitylist_tv_dengji);
						item_pop_ll = (LinearLayout) v.findViewById(R.id.item_pop_ll);
			}

		}
	}

}
