/*
 * Lists the user's private-letter conversations in a pull-to-refresh list and opens the one that
 * is tapped. A pull-refresh resets page to 1 and calls getNetData, which posts the session id and
 * page to app_get_list_inbox. On a 200 reply the data array is parsed into PrivateLetterBean items
 * and merged into letterBeanList, the list PrivateLetterAdapter was built from, and null_tv is
 * shown whenever no rows remain. Tapping a row starts SendLetterActivity with that letter's uid
 * and user name, and the title's right button starts ChoiceFriendActivity.
 */
package com.alrenix.record.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.record.Adapter.PrivateLetterAdapter;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.entity.PrivateLetterBean;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.utils.ToastUtil;
import com.alrenix.record.view.pulllistview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信界面
 *
 */
public class PrivateLetterActivity extends BaseActivity implements PullListView.PullListViewListener {
    private List<PrivateLetterBean> letterBeanList;
    private PrivateLetterAdapter letterAdapter;
    private int page = 1;
    @ViewInject(R.id.private_letter_listview)
    private PullListView mList;
    @ViewInject(R.id.null_tv)
    private TextView null_tv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.private_letter_layout);
        // Injection needs the layout to be set already, so it has to stay after setContentView.
        ViewUtils.inject(this);
    }

    @Override
    protected void initUI() {
        setTitleText("私信");
        setTitleLeftText("返回", R.drawable.icon_titleback);
        setTitleRightText("写私信", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ChoiceFriendActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        letterBeanList = new ArrayList<PrivateLetterBean>();
        letterAdapter = new PrivateLetterAdapter(letterBeanList, this);
        mList.setAdapter(letterAdapter);
    }

    @Override
    protected void initEvent() {
        // Load-more is switched off here and nothing in this class turns it back on, so only
        // pull-refresh drives loading.
        mList.setPullLoadEnable(false);
        mList.setPullRefreshEnable(true);
        mList.setPullListener(this);
        mList.startOnRefresh();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one to index letterBeanList: position 1
                // maps to the first letter, position 2 to the second.
                String id1 = letterBeanList.get(position - 1).getUid();
                String user_name = letterBeanList.get(position - 1).getUser_name();
                Intent intent = new Intent(getActivity(), SendLetterActivity.class);
                intent.putExtra("id", id1);
                intent.putExtra("user_name", user_name);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void startFunction() {

    }

    private void getNetData() {
        MyHttpClient.post("app_get_list_inbox/", createParams(""), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFinish() {
                // onFinish runs after either onSuccess or onFailure, so the indicators are closed
                // here as well, even when the handlers below have already done it.
                super.onFinish();
                onload();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                ToastUtil.showMessage("服务器异常");
                onload();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when code, message or data is absent; the
                    // catch only prints it, and because the clear comes after these reads the list
                    // is left unchanged.
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // The code is compared as a string; a numeric 200 in the JSON also matches,
                    // because getString turns it into "200".
                    if ("200".equals(code)) {
                        String data = jsonObject.getString("data");
                        // Page 1 replaces the list, so an empty refresh clears the old letters.
                        if (page == 1) {
                            letterBeanList.clear();
                        }
                        if (!TextUtils.isEmpty(data)) {
                            // Parsed items are appended after whatever earlier pages put in the
                            // list; for page 1 there is nothing before them, since the list was
                            // cleared above.
                            List<PrivateLetterBean> mLetterBeanList = JSON.parseArray(data, PrivateLetterBean.class);
                            if (mLetterBeanList != null && mLetterBeanList.size() > 0) {
                                letterBeanList.addAll(mLetterBeanList);
                            }
                            letterAdapter.notifyDataSetChanged();
                            // The empty hint shows when no letter is left, e.g. after an empty
                            // JSON array.
                            null_tv.setVisibility(letterBeanList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // An empty data string still refreshes the adapter, so rows cleared
                            // for page 1 disappear, and then the empty hint is shown.
                            letterAdapter.notifyDataSetChanged();
                            null_tv.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Any other code shows the hint and the server's message and leaves the
                        // rows already in the list untouched.
                        null_tv.setVisibility(View.VISIBLE);
                        ToastUtil.showMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onload();

            }
        });
    }

    private RequestParams createParams(String token) {
        RequestParams params = new RequestParams();
        params.put("session_id", MyApplication.getInstance().getSharedPreferences("session_id", null));
        // The current page is sent, so a refresh always asks for page 1 and each load-more asks
        // for the next page.
        params.put("page", page);
        return params;
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        getNetData();

    }

    @Override
    public void onPullLoadMore() {
        page++;
        getNetData();

    }

    private void onload() {
        mList.onRefreshFinish();
        mList.onLoadFinish();

    }
}
