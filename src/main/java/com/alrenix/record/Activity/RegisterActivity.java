/*
 * Registers a new account from a username and two password fields, either as a plain signup or as
 * a signup tied to an external login identity passed in the launching intent. setContentView reads
 * the intent extras once and fixes which of the two signup requests the register button sends. A
 * click first runs checkInfo, then posts the trimmed field values. On a "200" reply both paths
 * store user_name, session_id and uid in the app's shared preferences, open HomeActivity and
 * finish this screen; other replies only show a toast. The loading dialog comes from BaseActivity
 * and is shown and dismissed around each request.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout and the annotated view fields are bound through xUtils annotations rather than
 * findViewById.
 */
@ContentView(R.layout.regist_activity)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.userNameText)
    private EditText userNameText;
    @ViewInject(R.id.passwdText)
    private EditText passwdText;
    @ViewInject(R.id.passwdText_confirm)
    private EditText passwdText_confirm;

    /**
     * open_id and login_type are set only when the intent flag "isOther" is true; otherwise they
     * stay null and only createParams1 would send them.
     */
    private String open_id;
    private String login_type;
    private Intent intent;
    /**
     * Fixed once from the intent; it picks which endpoint the register button posts to.
     */
    private boolean isOtherRegister;

    /**
     * One handler serves both buttons bound by the annotation and dispatches on the view id.
     */
    @OnClick({R.id.bnRegister, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bnRegister:
                // On failed validation nothing is sent; checkInfo has already shown the reason.
                if (!checkInfo()) {
                    break;
                }
                if (isOtherRegister) {
                    excutePostOther();
                }else{
                    excutePost();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The checks run in a fixed order: username, password, then confirmation must be non-empty
     * after trimming, and finally the two passwords must match. The first failing check shows its
     * toast and returns false, so the user sees one message at a time.
     */
    private boolean checkInfo() {
        boolean flag = false;
        String username = userNameText.getText().toString().trim();
        String passwd = passwdText.getText().toString().trim();
        String passwd2 = passwdText_confirm.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showMessage("请输入用户名");
            return flag;
        }
        if (TextUtils.isEmpty(passwd)) {
            ToastUtil.showMessage("请输入密码");
            return flag;
        }
        if (TextUtils.isEmpty(passwd2)) {
            ToastUtil.showMessage("请确认密码");
            return flag;
        }
        // Both values are trimmed, so "abc" and " abc " count as equal, and createParams sends the
        // same trimmed values.
        if (!passwd2.equals(passwd)) {
            ToastUtil.showMessage("两次密码输入不一致");
            return flag;
        }
        return flag = true;
    }

    /**
     * Posts to app_register/; the dialog shows in onStart and is dismissed in onFinish, which the
     * client library calls after success and after failure alike.
     */
    private void excutePost() {
        MyHttpClient.post("app_register/", createParams(""), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                RegisterActivity.this.dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                RegisterActivity.this.dialog.dismiss();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
                                  Throwable error) {
                // Network errors and non-2xx replies end here; the form stays filled so the user
                // can retry.
                ToastUtil.showMessage("服务器异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Decoded with the platform default charset.
                String str = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A missing "code" or "message" key throws JSONException, which is printed
                    // below and told to the user as a server fault.
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if ("200".equals(code)) {
                        // "data" is read as text and parsed again as an object. user_name and
                        // session_id are read before anything is stored, but uid is read after
                        // both are saved, so a reply missing only uid leaves those two stored and
                        // then lands in the catch.
                        String data = jsonObject.getString("data");
                        JSONObject o = new JSONObject(data);
                        String user_name = o.getString("user_name");
                        String session_id = o.getString("session_id");
                        // The values are stored before leaving; other screens read "session_id"
                        // from the same preferences for later requests.
                        MyApplication.getInstance().setSharedPreferences("user_name",user_name);
                        MyApplication.getInstance().setSharedPreferences("session_id",session_id);
                        MyApplication.getInstance().setSharedPreferences("uid",o.getString("uid"));
                        ToastUtil.showMessage(message);
                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // Finishing removes the register screen, so Back from HomeActivity does
                        // not return to it.
                        finish();
                    } else {
                        ToastUtil.showMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage("服务器异常");
                }
            }
        });
    }

    /**
     * Same flow as excutePost, but posts to the other endpoint with the login type and open id
     * added, and shows no toast on success.
     */
    private void excutePostOther() {
        MyHttpClient.post("app_user_qq_register/", createParams1(""), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                RegisterActivity.this.dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                RegisterActivity.this.dialog.dismiss();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
                                  Throwable error) {
                ToastUtil.showMessage("服务器异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String str = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        JSONObject o = new JSONObject(data);
                        String user_name = o.getString("user_name");
                        String session_id = o.getString("session_id");
                        MyApplication.getInstance().setSharedPreferences("user_name",user_name);
                        MyApplication.getInstance().setSharedPreferences("session_id",session_id);
                        MyApplication.getInstance().setSharedPreferences("uid",o.getString("uid"));
                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage("服务器异常");
                }
            }
        });
    }

    /**
     * Field values are read at call time; the confirmation is sent as password2 along with the
     * password.
     */
    private RequestParams createParams(String pager_id) {
        RequestParams rp = new RequestParams();
        rp.put("user_name", userNameText.getText().toString().trim());
        rp.put("password", passwdText.getText().toString().trim());
        rp.put("password2", passwdText_confirm.getText().toString().trim());
        return rp;
    }

    /**
     * Same fields as createParams plus the intent's type and openid, which are null if those
     * extras were absent.
     */
    private RequestParams createParams1(String pager_id) {
        RequestParams rp = new RequestParams();
        rp.put("user_name", userNameText.getText().toString().trim());
        rp.put("password", passwdText.getText().toString().trim());
        rp.put("password2", passwdText_confirm.getText().toString().trim());
        rp.put("type",login_type);
        rp.put("openid",open_id);
        return rp;
    }

    @Override
    protected void setContentView() {
        // onClick reads isOtherRegister, so this must run before the register button can be
        // pressed.
        intent = getIntent();
        isOtherRegister = intent.getBooleanExtra("isOther", false);
        if (isOtherRegister) {
            open_id = intent.getStringExtra("open_id");
            login_type = intent.getStringExtra("type");
        }
    }

    /**
     * Nothing to set up here: views and clicks come from the annotations.
     */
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
