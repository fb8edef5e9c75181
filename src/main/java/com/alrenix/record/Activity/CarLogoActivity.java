package com.alrenix.record.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.CarLogoEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.DownloadUtil;
import com.alrenix.record.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择车标：已下载过的车标直接用缓存里的文件，否则先下载。选好后以 200 返回 "logo_path"
 */
public class CarLogoActivity extends BaseActivity {
	private GridView grid;
	/**
	 * Replaced wholesale when the list arrives; getCount, getItem and getView all read this field,
	 * so the adapter sees the new list after notifyDataSetChanged.
	 */
	private List<CarLogoEntity.CarLogoBean> logos = new ArrayList<CarLogoEntity.CarLogoBean>();
	private LogoAdapter adapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.car_logo_layout);
	}

	@Override
	protected void initUI() {
		setTitleText("选择车标");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		grid = getID(R.id.car_logo_grid);
	}

	@Override
	protected void initData() {
		adapter = new LogoAdapter();
		grid.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = logos.get(position).getUrl();
				// The cache name is the text after the last slash, e.g. a/b/abc.png gives abc.png;
				// with no slash, lastIndexOf gives -1 and the whole string is used.
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				File cached = new File(MyApplication.getInstance().getCacheFile() + "/CarLogo/" + fileName);
				// A cached logo is returned at once, with no dialog and no network call.
				if (cached.exists()) {
					choose(cached.getPath());
					return;
				}
				dialog.show();
				DownloadUtil.getInstance().startDownloadCarLogo(url, fileName, CarLogoActivity.this,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								dialog.dismiss();
								// The path reported by the download callback is the one returned.
								choose(responseInfo.result.getPath());
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								dialog.dismiss();
								ToastUtil.showMessage("车标下载失败，请重试");
							}
						});
			}
		});
	}

	@Override
	protected void startFunction() {
		// The request carries only the base parameters from createParams.
		MyHttpClient.post("app_get_car_logo_list/", createParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CarLogoEntity entity = JSON.parseObject(new String(responseBody), CarLogoEntity.class);
				// Only state 200 with non-null data replaces the grid's list; otherwise the
				// server's message is shown and the old list stays.
				if (entity.getState() == 200 && entity.getData() != null) {
					logos = entity.getData();
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showMessage(entity.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showMessage("网络好像有点问题哦……");
			}
		});
	}

	private void choose(String path) {
		Intent intent = new Intent();
		intent.putExtra("logo_path", path);
		setResult(200, intent);
		finish();
	}

	private class LogoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return logos.size();
		}

		@Override
		public Object getItem(int position) {
			return logos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.car_logo_item, parent, false);
			}
			// Rows are recycled, so the image and name are set on every call, not only when a row
			// is first inflated.
			imageUtil.loadImg(logos.get(position).getUrl(), (ImageView) convertView.findViewById(R.id.logo_img),
					CarLogoActivity.this);
			((TextView) convertView.findViewById(R.id.logo_name)).setText(logos.get(position).getName());
			return convertView;
		}
	}
}
