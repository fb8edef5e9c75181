/*
 * Lets the user write a review for an order and post it. Tapping the evaluate text checks that the
 * trimmed content is not empty, then sends the order id from the "id" intent extra, the text, and
 * a session id read through the application object. The reply is parsed as JSON and its "message"
 * is shown as a toast. The page stays open whatever the outcome.
 */
package com.alrenix.record.Activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论订单
 */
public class EvaluateOrderActivity extends BaseActivity {
    private TextView goods_evaluate_tv;
    private EditText evaluate_content_et;

    @Override
    protected void setContentView() {
        setContentView(R.layout.evaluate_order_layout);
    }

    @Override
    protected void initUI() {
        setTitleText("商品评价");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        goods_evaluate_tv = getID(R.id.goods_evaluate_tv);
        evaluate_content_et = getID(R.id.evaluate_content_et);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        goods_evaluate_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A review made only of whitespace counts as empty, because the text is trimmed
                // before the check. The same trimmed text is what gets sent.
                if (TextUtils.isEmpty(evaluate_content_et.getText().toString().trim()))
                    ToastUtil.showMessage("请输入评价内容");
                else
                    goEvaluate(evaluate_content_et.getText().toString().trim());
            }
        });
    }

    private void goEvaluate(String evaluate) {
        // This builds a fresh RequestParams instead of calling createParams, so only these three
        // fields go to the server.
        RequestParams params = new RequestParams();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("message", evaluate);
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        MyHttpClient.post("app_good_user_comments/", params, new AsyncHttpResponseHandler() {
            // onStart and onFinish only call super, so no progress dialog is shown while the
            // request runs.
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("请求失败!");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("Test", "评论订单返回信息：" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when "code" or "message" is missing. That
                    // case ends in the catch below, and the user sees nothing.
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // The server's message is shown both for code "200" and for any other code.
                    // The code has no other effect.
                    if ("200".equals(code)) {

                        ToastUtil.showMessage(message);

                    } else {
                        ToastUtil.showMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void startFunction() {

    }
}
