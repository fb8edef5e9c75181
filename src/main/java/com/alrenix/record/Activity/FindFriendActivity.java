/*
 * Searches users by a typed keyword and shows the matches in a list whose adapter can trigger a
 * reload. A tap on the search text stores the trimmed keyword in key and posts it with the session
 * id to the user search endpoint, and the reply's JSON data array becomes the list handed to the
 * adapter. The handler, which the adapter also receives, reacts to message 200 by rerunning the
 * search with the stored key. A progress dialog is shown from the start of each request until it
 * finishes.
 */
package com.alrenix.record.Activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.FindFriendAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.FindFriendEntity;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索好友 关注好友
 *
 */
public class FindFriendActivity extends BaseActivity {
    @ViewInject(R.id.find_friend_list_view)
    private ListView find_friend_list_view;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    @ViewInject(R.id.list_null)
    private TextView list_null;
    private FindFriendAdapter adapter;
    /**
     * The success callback replaces this reference with the parsed list, so the adapter is handed
     * the new list through setData each time.
     */
    private List<FindFriendEntity> findFriendList;
    /**
     * Last submitted keyword, kept so the handler can rerun the same search; it stays empty until
     * the first search.
     */
    private String key = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.find_friend_layout);
    }

    @Override
    protected void initUI() {
        ViewUtils.inject(this);
        setTitleText("找好友");
        setTitleLeftText("返回", R.drawable.icon_titleback);
    }

    @Override
    protected void initData() {
        findFriendList = new ArrayList<FindFriendEntity>();
        // The adapter gets the handler so it can send message 200 back here.
        adapter = new FindFriendAdapter(findFriendList, this,handler);
        find_friend_list_view.setAdapter(adapter);
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 200 is handled; any other message is ignored.
            switch (msg.what){
                case 200:
                    findFriendList.clear();
                    getFriendData(key);
                    break;
            }
        }
    };

    @Override
    protected void initEvent() {

    }

    @Override
    protected void startFunction() {

    }

    @OnClick({R.id.research_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.research_tv:
                // Whitespace-only input counts as empty: "  " trims to "", so only the prompt
                // toast is shown and no request is sent.
                if (!TextUtils.isEmpty(search_et.getText().toString().trim())) {
                    key=search_et.getText().toString().trim();
                    getFriendData(search_et.getText().toString().trim());
                } else {
                    ToastUtil.showMessage("请输入搜索关键字");
                }
                break;
        }
    }

    private void getFriendData(String key) {
        // The list is emptied before sending, but the adapter is only told of the change once a
        // reply arrives.
        findFriendList.clear();
        RequestParams params = new RequestParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        params.put("key", key);
        MyHttpClient.post("app_get_user_search/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is dismissed in onFinish, which runs after either success
                // or failure.
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showMessage("服务器异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(content);
                    // If the JSONObject constructor or getString throws, findFriendList keeps the
                    // cleared list from before the request, so the non-null branch below hides the
                    // empty label and shows zero rows.
                    findFriendList = JSON.parseArray(jsonObj.getString("data"), FindFriendEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null list here comes from parseArray, and it is the only case that shows the
                // toast and the empty label.
                if (findFriendList != null) {
                    list_null.setVisibility(View.GONE);
                } else {
                    ToastUtil.showMessage("暂无数据!");
                    list_null.setVisibility(View.VISIBLE);
                    // A list again, so the next search and the reload after a follow can clear it.
                    findFriendList = new ArrayList<FindFriendEntity>();
                }
                adapter.setData(findFriendList);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
