/*
 * Private-message screen with the user named by the intent extras "id" and "user_name": it lists
 * their messages page by page and sends new ones. The list request posts the stored session_id,
 * the current page and the uid; pull-to-refresh resets page to 1, load-more increments it, and a
 * failed request steps it back. A successful reply replaces the list on page 1 and appends on
 * later pages, enabling load-more only after a page of 10 or more items. Sending posts the trimmed
 * text to the recipient and, on success, reloads from page 1. onload closes both list indicators
 * after each request.
 */
package com.alrenix.record.Activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.MessageAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.MessageItem;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendLetterActivity extends BaseActivity implements PullListView.PullListViewListener {

    private List<MessageItem> messageList;
    /**
     * 1-based page number sent with every list request.
     */
    private int page = 1;
    private MessageAdapter messageAdapter;
    @ViewInject(R.id.message_listview)
    private PullListView message_listview;
    @ViewInject(R.id.message_iv)
    private ImageView message_iv;
    @ViewInject(R.id.message_et)
    private EditText message_et;
    private String id;
    private String user_name;
    @ViewInject(R.id.list_null)
    private TextView list_null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.send_letter_layout);
        // Binds the @ViewInject fields; it must follow setContentView so the views exist.
        ViewUtils.inject(this);
    }

    @Override
    protected void initUI() {
        setTitleText("私信");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        // Load-more stays off until a reply brings a full page.
        message_listview.setPullLoadEnable(false);
        message_listview.setPullRefreshEnable(true);
        message_listview.setPullListener(this);
    }

    @Override
    protected void initData() {
        // id is sent as uid when listing, and user_name as the recipient when sending.
        user_name = getIntent().getStringExtra("user_name");
        id = getIntent().getStringExtra("id");
        messageList = new ArrayList<MessageItem>();
        messageAdapter = new MessageAdapter(messageList, SendLetterActivity.this);
        message_listview.setAdapter(messageAdapter);

    }

    @OnClick(R.id.message_iv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_iv:
                // Text that is empty after trimming is refused with a toast and nothing is sent.
                if (!TextUtils.isEmpty(message_et.getText().toString().trim())) {
                    // Unlike the list request, sending shows no loading dialog.
                    MyHttpClient.post("app_send_inbox/", createParams("", ""), new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
                                              Throwable error) {
                            onload();
                            ToastUtil.showMessage("服务器异常");
                        }


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String str = new String(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                if ("200".equals(code)) {
                                    // The input is cleared, the list emptied and page 1 fetched
                                    // again so the sent message shows up.
                                    message_et.setText("");
                                    page = 1;
                                    messageList.clear();
                                    getNetData();
                                } else {
                                    ToastUtil.showMessage(message);
                                }
                                onload();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    ToastUtil.showMessage("不能发空消息哦");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Chosen by its two arguments, this overload builds the send request from the stored session,
     * the recipient and the trimmed input text.
     */
    private RequestParams createParams(String uids, String inputMessage) {
        RequestParams rp = new RequestParams();
        // session_id is the value RegisterActivity stores after signup; null is passed when
        // nothing is stored.
        rp.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        rp.put("recipient", user_name);
        rp.put("message", message_et.getText().toString().trim());
        return rp;
    }

    private RequestParams createParams(String pager_id) {
        RequestParams rp = new RequestParams();
        rp.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        // The current page value, already adjusted by refresh or load-more.
        rp.put("page", page);
        rp.put("uid", id);
        return rp;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {
        message_listview.startOnRefresh();
    }

    private void getNetData() {
        MyHttpClient.post("app_get_content_list_inbox/", createParams(""), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SendLetterActivity.this.dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SendLetterActivity.this.dialog.dismiss();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
                                  Throwable error) {
                ToastUtil.showMessage("请求失败,请重试!");
                // The failed page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
                onload();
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
                        // Empty text or the literal "null" (JSON null read as a string) shows the
                        // empty-list view and leaves the current items untouched.
                        if (TextUtils.isEmpty(data) || data == null || data.equals("null")) {
                            list_null.setVisibility(View.VISIBLE);
                        } else {
                            List<MessageItem> myMessageList = JSON.parseArray(data, MessageItem.class);
                            // An empty array changes nothing, but the adapter is still notified
                            // and the empty view hidden.
                            if (null != myMessageList && myMessageList.size() > 0) {//新拉取的数据不为空,进行下面的操作
                                // Example: page 1 returns 10 items, which replace the list and
                                // enable load-more; page 2 returns 4, making 14 items and
                                // disabling load-more.
                                if (page == 1) {
                                    messageList.clear();
                                }
                                messageList.addAll(myMessageList);
                                if (myMessageList.size() >= 10) {
                                    message_listview.setPullLoadEnable(true);
                                } else {
                                    message_listview.setPullLoadEnable(false);
                                }
                            }
                            messageAdapter.notifyDataSetChanged();
                            list_null.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-200 code shows the empty view and the server's message, but
                        // earlier items stay in the list.
                        list_null.setVisibility(View.VISIBLE);
                        ToastUtil.showMessage(message);
                    }
                    // A JSONException skips this, leaving the indicators open.
                    onload();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPullRefresh() {
        // The old items stay on screen until a page-1 reply clears them.
        page = 1;
        getNetData();
    }

    @Override
    public void onPullLoadMore() {
        // Raised before the request; onFailure lowers it again so the same page is asked for next
        // time.
        page++;
        getNetData();
    }

    /**
     * Both indicators are closed because one handler serves refresh and load-more alike.
     */
    private void onload() {
        message_listview.onRefreshFinish();
        message_listview.onLoadFinish();
    }
}
