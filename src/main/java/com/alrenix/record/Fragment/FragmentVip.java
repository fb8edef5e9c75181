/*
 * Shows the user's bound-device state and gates device features on it. On first display and on
 * every resume it posts the stored session id to ask for the bound device; the reply sets flag and
 * DEVICE_ID and sends a message to handler, which sets the title text, the right title action and
 * which of two images is visible. State 200 marks the device bound (flag 1001), 201 marks it
 * unbound (1000), and 20102 shows the unbound screen with flag 1002 plus a logged-out toast. The
 * click handler opens three feature screens only when flag is 1001, and the navigation screen only
 * when the server IP matches MyHttpClient.DEVICE.
 */
package com.alrenix.record.Fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Activity.AccessActivity;
import com.alrenix.record.Activity.CarGpsActivity;
import com.alrenix.record.Activity.FastNavigationActivity;
import com.alrenix.record.Activity.MyDevicesActivity;
import com.alrenix.record.Activity.RunningTrackActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.DevicesEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;

import org.apache.http.Header;

public class FragmentVip extends MyBaseFragment implements View.OnClickListener {

    private TextView img1;

    private ImageView logo_rll;

    private TextView running_track_tv;


    private TextView vehicle_positioning_tv;


    private TextView mTvFastNavigation;

    private TextView mTvAccess;

    /**
     * -1 means no device id yet; it is set only on a state 200 reply and checked before opening
     * screens that need it.
     */
    private int DEVICE_ID = -1;
    /**
     * Starts at 1001, so the features open even before the first reply arrives.
     */
    private int flag = 1001;

    protected void setContentView() {
        setContentView(R.layout.fragment_vip);
        // Lookups happen right after inflating, which is allowed because setContentView(int) sets
        // the view that getID searches.
        vehicle_positioning_tv = getID(R.id.vehicle_positioning_tv);
        running_track_tv = getID(R.id.running_track_tv);
        mTvFastNavigation = getID(R.id.frg_vip_tv_jierwo);
        mTvAccess = getID(R.id.frg_vip_tv_jieren);
        logo_rll = getID(R.id.img_logo);
        img1 = getID(R.id.img1);
    }

    @Override
    protected void initUI() {
        // Default title, replaced once the device reply arrives.
        setTitleText("您还绑定过设备");
        setTitleRightText("扫一扫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan action opens the device screen without any device id.
                Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on each resume so binding changes made on other screens show up; on first
        // display initData and this both run, sending two requests.
        checkUserDevice();
    }

    @Override
    protected void initData() {
        checkUserDevice();
    }

    @Override
    protected void initEvent() {
        running_track_tv.setOnClickListener(this);
        vehicle_positioning_tv.setOnClickListener(this);
        mTvAccess.setOnClickListener(this);
        mTvFastNavigation.setOnClickListener(this);
    }

    @Override
    protected void startFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vehicle_positioning_tv:
                // Each of the first three entries requires flag 1001; both 1000 and 1002 show the
                // same toast.
                if (flag == 1001) {
                    Intent intent1 = new Intent(getActivity(), CarGpsActivity.class);
                    startActivity(intent1);
                } else {
                    ToastUtil.showMessage("您还没有绑定设备，无法使用该功能");
                }
                break;
            case R.id.running_track_tv:
                if (flag == 1001) {
                    Intent intent2 = new Intent(getActivity(), RunningTrackActivity.class);
                    startActivity(intent2);
                } else {
                    ToastUtil.showMessage("您还没有绑定设备，无法使用该功能");
                }
                break;
            case R.id.frg_vip_tv_jieren:
                if (flag == 1001) {
                    Intent intent3 = new Intent(getActivity(), AccessActivity.class);
                    // The extra is set first, but the screen opens only when the id is known;
                    // otherwise the click does nothing.
                    intent3.putExtra("device_id", DEVICE_ID);
                    if (DEVICE_ID != -1) {
                        startActivity(intent3);
                    }
                } else {
                    ToastUtil.showMessage("您还没有绑定设备，无法使用该功能");
                }
                break;
            case R.id.frg_vip_tv_jierwo:
                // Compares MyApplication.mSerIP with MyHttpClient.DEVICE, so mSerIP must not be
                // null here.
                if (MyApplication.mSerIP.equals(MyHttpClient.DEVICE)) {
                    Intent intent3 = new Intent(getActivity(), FastNavigationActivity.class);
                    startActivity(intent3);
                } else {
                    ToastUtil.showMessage("您还没有连接设备WIFI热点，无法使用该功能");
                }
                break;
        }

    }

    /**
     * 查看用户的设备
     */
    private void checkUserDevice() {
        // Carries only the session id.
        RequestParams params = createParams();
        MyHttpClient.post("app_get_user_device/", params, new AsyncHttpResponseHandler() {
            // Failures are ignored, leaving flag, DEVICE_ID and the title as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                Log.i("A", content);

                DevicesEntity modelList = null;
                // Parse exceptions are swallowed; a null result matches no branch and nothing
                // changes.
                try {
                    modelList = JSON.parseObject(content, DevicesEntity.class);
                } catch (Exception e) {
                }

                // Views are updated through handler messages, while flag and DEVICE_ID are set
                // here directly.
                if (modelList != null && modelList.getState() == 200) {
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.obj = modelList.getMessage();
                    // The device id from the reply is converted to int for the intent extras.
                    DEVICE_ID = Integer.valueOf(modelList.getData().getId());
                    handler.sendMessage(msg);
                    flag = 1001;
                } else if (modelList != null && modelList.getState() == 201) {
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = modelList.getMessage();
                    handler.sendMessage(msg);
                    flag = 1000;
                } else if (modelList != null && modelList.getState() == 20102) {
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = modelList.getMessage();
                    handler.sendMessage(msg);
                    flag = 1002;
                    ToastUtil.showMessage("您的账号已下线，请重新登录");
                }
            }
        });
    }

    /**
     * Message 1001 shows the bound layout with an unbind action; 1000 and 1002 show the unbound
     * layout with a scan action.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                setTitleText((String) msg.obj);
                // The unbind action passes DEVICE_ID and opens the screen only when it is known.
                setTitleRightText("解绑设备", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
                        intent.putExtra("DEVICE_ID", DEVICE_ID);
                        if (DEVICE_ID != -1) {
                            getActivity().startActivity(intent);
                        }
                    }
                });
                // The logo shows when bound and img1 when not.
                logo_rll.setVisibility(View.VISIBLE);
                img1.setVisibility(View.GONE);
            } else if (msg.what == 1000) {
                setTitleText((String) msg.obj);
                setTitleRightText("扫一扫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
                logo_rll.setVisibility(View.GONE);
                img1.setVisibility(View.VISIBLE);
            } else if (msg.what == 1002) {
                setTitleText((String) msg.obj);
                setTitleRightText("扫一扫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
                logo_rll.setVisibility(View.GONE);
                img1.setVisibility(View.VISIBLE);
            }
        }
    };

    protected RequestParams createParams() {
        RequestParams params = new RequestParams();
        // The session id comes from the application object and is sent under the session_id key.
        params.put("session_id", MyApplication.getInstance()
                .getSharedPreferences("session_id", null));
        return params;
    }
}
