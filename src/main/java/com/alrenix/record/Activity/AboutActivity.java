package com.alrenix.record.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alrenix.record.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.app_title)
	private TextView app_title;

	@Override
	protected void setContentView() {
		setContentView(R.layout.about_layout);
	}

	@OnClick({R.id.protocol_tv,R.id.manage_tv})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocol_tv:
			// 协议
			Intent intent = new Intent(getActivity(), ProtocolActivity.class);
			startActivity(intent);
			break;
			
		case R.id.manage_tv:
			// Reuses the intent variable declared in the previous case, since both cases share one
			// switch scope.
			intent = new Intent(getActivity(), ManageActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	protected void initUI() {
		// BaseActivity.onCreate injects before the layout is set. Injecting again here, after
		// setContentView, is what fills app_title and binds the @OnClick handler.
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		// app_title is only non-null because initUI has already run.
		app_title.setText("关于车无忌");
		setTitleLeftText("返回", R.drawable.icon_titleback);

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void startFunction() {

	}
}
