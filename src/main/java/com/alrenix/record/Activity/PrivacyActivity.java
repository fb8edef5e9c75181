/*
 * Mirrors two server-side privacy states in the UI: the inbox state decides which of two check
 * marks, all or friends, is visible, and the video state sets a toggle button. getStateInbox and
 * getStateVideo post the same parameters to their endpoints and update only their own views from
 * the reply. Row taps and toggle taps issue the same requests, so the screen always shows whatever
 * the server last returned. The views are injected by xUtils in initUI and stay null before that
 * call.
 */
package com.alrenix.record.Activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.R;
import com.alrenix.record.entity.BaseBean;
import com.alrenix.record.http.MyHttpClient;

import org.apache.http.Header;

/**
 * 我的隐私
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.privacy_layout2)
    private RelativeLayout mRelAll;
    @ViewInject(R.id.privacy_layout3)
    private RelativeLayout mRelFriend;
    @ViewInject(R.id.privacy_layout_img_all)
    private ImageView mImgAll;
    @ViewInject(R.id.privacy_layout_img_friend)
    private ImageView mImgFriend;
    @ViewInject(R.id.privacy_layout_togg)
    private ToggleButton mTogg;
    @ViewInject(R.id.app_title)
    private TextView app_title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.privacy_layout);
    }

    @Override
    protected void initUI() {
        // Fills every @ViewInject field from the layout set in setContentView; until this runs the
        // views are null.
        ViewUtils.inject(this);
    }

    @Override
    protected void initData() {
        app_title.setText("我的隐私");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        //获取是否开放动态到信箱
        getStateInbox();
        // Two independent requests: their replies may arrive in either order, and each touches
        // only its own views.
        getStateVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getStateInbox();
        getStateVideo();
    }

    @Override
    protected void initEvent() {
        mRelAll.setOnClickListener(this);
        mRelFriend.setOnClickListener(this);
        // The handler reads nothing from the toggle; it only posts the video request and lets the
        // reply set the checked state.
        mTogg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStateVideo();
            }
        });
    }

    @Override
    protected void startFunction() {
    }

    @Override
    public void onClick(View v) {
        // A row tap posts the inbox request only when that row's mark is not already shown:
        // tapping all while friends is marked, or friends while all is marked. Tapping the row
        // that is already marked does nothing.
        if (v == mRelAll) {
            if (mImgAll.getVisibility() == View.INVISIBLE) {
                getStateInbox();
            }
        } else if (v == mRelFriend) {
            if (mImgAll.getVisibility() != View.INVISIBLE) {
                getStateInbox();
            }
        }
    }

    /********************
     * 控制是否动态到信箱
     ************************************/
    private void getStateInbox() {
        RequestParams params = createParams();
        MyHttpClient.post("app_user_state_inbox/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                // A failed request changes nothing, so the marks keep their previous state.
                if (responseBody != null) {
                    Log.e("Test", new String(responseBody));
                    String content = new String(responseBody);
                    BaseBean state = JSON.parseObject(content, BaseBean.class);
                    // Data 0 marks the all row and any other value marks the friends row, so
                    // exactly one mark is visible after each reply.
                    if (state.getData() == 0) {
                        mImgAll.setVisibility(View.VISIBLE);
                        mImgFriend.setVisibility(View.INVISIBLE);
                    } else {
                        mImgAll.setVisibility(View.INVISIBLE);
                        mImgFriend.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable error) {
            }
        });
    }

    /********************
     * 控制谁可以看视频
     ************************************/
    private void getStateVideo() {
        RequestParams params = createParams();
        MyHttpClient.post("app_user_state_video/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                if (responseBody != null) {
                    Log.e("Test", new String(responseBody));
                    String content = new String(responseBody);
                    BaseBean state = JSON.parseObject(content, BaseBean.class);
                    // Data 1 unchecks the toggle; any other value, for example 0, checks it.
                    if (state.getData() == 1) {
                        mTogg.setChecked(false);
                    } else {
                        mTogg.setChecked(true);
                    }
                }
            }
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable error) {
            }
        });
    }
}
