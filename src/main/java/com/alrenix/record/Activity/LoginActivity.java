/*
 * Signs a user in either with the typed name and password or with a QQ account authorized through
 * the share SDK; both paths go through excutePost. A successful login stores session_id, uid and
 * user_name in shared preferences, opens the home screen and closes this one. For QQ, the openid
 * is passed along, so a server answer of 201 can send the user to registration with that openid.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.HttpUrl;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 登录：用户名和密码，或 QQ 登录；QQ 账号未绑定时去注册页绑定
 */
@ContentView(R.layout.login_activity)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.userNameText)
    private EditText userNameText;
    @ViewInject(R.id.passwdText)
    private EditText passwdText;

    @OnClick({R.id.bnLogin, R.id.register_tv, R.id.qq_login_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bnLogin:
                // Nothing is sent unless both fields are non-empty after trimming; checkInfo has
                // already shown the reason.
                if (checkInfo()) {
                    RequestParams rp = new RequestParams();
                    rp.put("user_name", userNameText.getText().toString().trim());
                    rp.put("password", passwdText.getText().toString().trim());
                    // A null openId marks this as a password login inside excutePost.
                    excutePost(HttpUrl.USER_LOGIN, rp, null);
                }
                break;
            case R.id.register_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.qq_login_tv:
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        RequestParams rp = new RequestParams();
                        // The openid from the QQ authorization data is sent to the server and also
                        // kept for the 201 case.
                        rp.put("openid", data.get("openid"));
                        rp.put("type", "qq");
                        excutePost(HttpUrl.APP_QQ_USER_LOGIN, rp, data.get("openid"));
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        ToastUtil.showMessage("QQ登录失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                    }
                });
                break;
        }
    }

    private boolean checkInfo() {
        // The name is checked before the password, so only the first empty field is reported.
        if (TextUtils.isEmpty(userNameText.getText().toString().trim())) {
            ToastUtil.showMessage("请输入用户名");
            return false;
        }
        if (TextUtils.isEmpty(passwdText.getText().toString().trim())) {
            ToastUtil.showMessage("请输入密码");
            return false;
        }
        return true;
    }

    /**
     * 登录成功保存 session_id、uid、user_name 并进入首页；openId 不为空时是 QQ 登录，未绑定的账号去注册页绑定
     */
    private void excutePost(String url, RequestParams rp, final String openId) {
        MyHttpClient.post(url, rp, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The dialog shown here is dismissed in onFinish, which runs after either success
                // or failure.
                super.onStart();
                LoginActivity.this.dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoginActivity.this.dialog.dismiss();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("服务器异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String code = jsonObject.getString("code");
                    // The code is read as a string and compared with "200".
                    if ("200".equals(code)) {
                        JSONObject o = jsonObject.getJSONObject("data");
                        MyApplication.getInstance().setSharedPreferences("session_id", o.getString("session_id"));
                        MyApplication.getInstance().setSharedPreferences("uid", o.getString("uid"));
                        MyApplication.getInstance().setSharedPreferences("user_name", o.getString("user_name"));
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        // Finishing removes the login screen, so Back from the home screen does
                        // not return here.
                        finish();
                    } else if (openId != null && "201".equals(code)) {
                        // isOther, open_id and type hand the QQ account over to the registration
                        // screen.
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("isOther", true);
                        intent.putExtra("open_id", openId);
                        intent.putExtra("type", "qq");
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks a field is only logged; the user
                    // sees no message and stays on this screen.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setContentView() {

    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {

    }
}
